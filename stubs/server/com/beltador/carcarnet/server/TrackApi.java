/*
 * Part of the server stand-in: the track endpoints.
 */
package com.beltador.carcarnet.server;

class TrackApi {

	static void register(StandInServer server) {
	}
}
