package com.rentevo.nexus2.xml;

/**
 * The profile sender that SkeletonLauncher runs: BuyItemReporter's authentication exchange under
 * the name its caller uses.
 */
public class ProfileSender extends BuyItemReporter {
}
