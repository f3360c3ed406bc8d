package com.beltador.carcarnet.data;

/**
 * nextCursor is a boxed Long and can be null; unboxing a null throws NullPointerException.
 */
public class PlaybackPage {

	public Long nextCursor;

}
