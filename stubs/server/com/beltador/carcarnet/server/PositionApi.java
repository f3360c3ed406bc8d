/*
 * Part of the server stand-in: the position endpoints.
 */
package com.beltador.carcarnet.server;

class PositionApi {

	static void register(StandInServer server) {
	}
}
