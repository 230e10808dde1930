// Stand-in for AppLovin MAX (com.applovin.mediation.MaxReward): the reward a user earned.
package com.applovin.mediation;

public interface MaxReward {
}
