package com.amap.api.services.geocoder;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  an address found for a point. */
public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
