/*
 * Part of the server stand-in: the chat endpoints.
 */
package com.beltador.carcarnet.server;

class ChatApi {

	static void register(StandInServer server) {
	}
}
