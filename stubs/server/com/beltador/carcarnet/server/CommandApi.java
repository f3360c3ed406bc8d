/*
 * Part of the server stand-in: the command endpoints.
 */
package com.beltador.carcarnet.server;

class CommandApi {

	static void register(StandInServer server) {
	}
}
