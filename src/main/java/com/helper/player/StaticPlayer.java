package com.helper.player;

import com.spoledge.aacdecoder.MultiPlayer;

/**
 * The one player of the process, shared by every instance of the stream service.
 */
public class StaticPlayer {

	public static MultiPlayer uniPlayer = null;
}
