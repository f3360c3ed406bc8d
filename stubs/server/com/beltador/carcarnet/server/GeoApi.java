/*
 * Part of the server stand-in: the map service's reverse geocoding (map?method=geocode&location=<lat>,<lng>&pois=1),
 * which can't be had here. It answers in the map service's JSON ({"status":0,"result":{"formatted_address",
 * "pois":[{"name","distance","point":{"x","y"}}]}}), computed from the gazetteer file stubs/gazetteer.tsv (relative
 * to the working directory): the address of the nearest place within 20 km, and the places within 3 km, nearest
 * first, as POIs with their distances in metres. Registered by DeviceApi.
 */
package com.beltador.carcarnet.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GeoApi {

	static final String GAZETTEER = "stubs/gazetteer.tsv";
	static final double ADDRESS_RANGE_M = 20000;
	static final double POI_RANGE_M = 3000;

	static class Place {
		String name, address;
		double lat, lng, distance;
	}

	static void register(StandInServer server) throws IOException {
		final List<Place> gazetteer = load(Paths.get(GAZETTEER));
		server.handle("map", "geocode", c -> {
			String[] location = c.param("location") == null ? new String[0] : c.param("location").split(",");
			double lat, lng;
			try {
				lat = Double.parseDouble(location[0]);
				lng = Double.parseDouble(location[1]);
			} catch (RuntimeException e) {
				return new JSONObject().put("status", 2).put("message", "Request Parameter Error:location invalid");
			}
			List<Place> near = new ArrayList<Place>();
			for (Place p : gazetteer) {
				Place q = new Place();
				q.name = p.name;
				q.address = p.address;
				q.lat = p.lat;
				q.lng = p.lng;
				q.distance = distance(lat, lng, p.lat, p.lng);
				near.add(q);
			}
			near.sort((a, b) -> Double.compare(a.distance, b.distance));
			String address = !near.isEmpty() && near.get(0).distance <= ADDRESS_RANGE_M ? near.get(0).address : "";
			JSONArray pois = new JSONArray();
			for (Place p : near) {
				if (p.distance <= POI_RANGE_M) {
					pois.put(new JSONObject().put("name", p.name).put("addr", p.address)
							.put("distance", (int) Math.round(p.distance))
							.put("point", new JSONObject().put("x", p.lng).put("y", p.lat)));
				}
			}
			return new JSONObject().put("status", 0).put("result", new JSONObject()
					.put("location", new JSONObject().put("lng", lng).put("lat", lat))
					.put("formatted_address", address).put("pois", pois));
		});
	}

	static List<Place> load(Path file) throws IOException {
		List<Place> places = new ArrayList<Place>();
		if (!Files.exists(file)) {
			return places;
		}
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || f.length < 4) {
				continue;
			}
			Place p = new Place();
			p.name = f[0];
			p.lat = Double.parseDouble(f[1]);
			p.lng = Double.parseDouble(f[2]);
			p.address = f[3];
			places.add(p);
		}
		return places;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(h));
	}
}
