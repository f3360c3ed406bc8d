/*
 * Part of the server stand-in: the account endpoints.
 */
package com.beltador.carcarnet.server;

class AccountApi {

	static void register(StandInServer server) {
	}
}
