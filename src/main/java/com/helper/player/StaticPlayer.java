package com.helper.player;

import com.spoledge.aacdecoder.MultiPlayer;

/**
 * The one player of the process, held by the stream service that runs.
 */
public class StaticPlayer {

	public static MultiPlayer uniPlayer = null;
}
