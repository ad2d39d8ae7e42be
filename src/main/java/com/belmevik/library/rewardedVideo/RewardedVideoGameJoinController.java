/*
 * Declares a public class that has no members or behaviour.
 */
package com.belmevik.library.rewardedVideo;

public class RewardedVideoGameJoinController {
}
