/*
 * Part of the server stand-in: the device endpoints.
 */
package com.beltador.carcarnet.server;

class DeviceApi {

	static void register(StandInServer server) {
	}
}
