/*
 * Part of the server stand-in: the watch endpoints.
 */
package com.beltador.carcarnet.server;

class WatchApi {

	static void register(StandInServer server) {
	}
}
