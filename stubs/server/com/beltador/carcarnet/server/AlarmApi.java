/*
 * Part of the server stand-in: the alarm endpoints.
 */
package com.beltador.carcarnet.server;

class AlarmApi {

	static void register(StandInServer server) {
	}
}
