package com.amap.api.services.geocoder;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  the answer to an address's lookup (this stand-in makes none). */
public class GeocodeResult {
}
