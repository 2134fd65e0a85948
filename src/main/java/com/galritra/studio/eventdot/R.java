package com.galritra.studio.eventdot;

public final class R {
	private R() {
		// Empty
	}

}
