/*
 * Holds the bounty rules reply: data wraps a list of ranges. Each range gives a lower and an upper
 * coin bound and the answer-time options allowed in it, sent as one comma-separated string that
 * callers must split. No field has a setter.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * Bounty ranges (start, end] and the answer times each range allows.
 */
public class QuestionCoinBountyVO extends BaseVO {
    private CoinBountyData data;

    public CoinBountyData getData() {
        return data;
    }

    public static class CoinBountyData {
        private List<CoinBounty> coinBountySet;

        public List<CoinBounty> getCoinBountySet() {
            return coinBountySet;
        }
    }

    public static class CoinBounty {
        private int coinScopeStart;
        private int coinScopeEnd;
        /** Comma-separated answer-time options. */
        private String permissions;

        public int getCoinScopeStart() {
            return coinScopeStart;
        }

        public int getCoinScopeEnd() {
            return coinScopeEnd;
        }

        public String getPermissions() {
            return permissions;
        }
    }
}
