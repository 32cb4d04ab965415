package com.amap.api.services.geocoder;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  the answer to a point's lookup. */
public class RegeocodeResult {
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
