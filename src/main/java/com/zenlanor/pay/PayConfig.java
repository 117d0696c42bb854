/*
 * Keeps one process-wide list of payment channel configurations and answers lookups by a channel's
 * status code. Callers install the list with setPayChannels. Each getter then walks the list and
 * uses the first entry whose status matches. With no list or no match, the getters fall back to
 * fixed amount options or null, and the coin conversion returns 0.
 */
package com.zenlanor.pay;

import com.zenlanor.sdk.model.ListResponse;
import com.zenlanor.sdk.model.RankItem;

import java.util.ArrayList;
import java.util.Iterator;

public final class PayConfig {
    /**
     * Shared static state for every lookup; stays null until setPayChannels receives a non-empty
     * list.
     */
    private static ArrayList<ListResponse> payChannels;

    /**
     * Uses the matching entry's extra items as a chain of divisors. Each item that is not last and
     * has a non-zero rank adds its ratio times how many whole ranks fit in the remaining amount,
     * and keeps only the remainder. The last item, or any item with rank 0, adds its ratio flat,
     * which also avoids dividing by zero. For items (100, 10), (10, 1), (x, 0) and amount 250:
     * 10*2=20 leaves 50, 1*5=5 leaves 0, then +0 gives 25.
     */
    public static int convertAmountToCoins(int status, int amount) {
        int coins = 0;
        if (payChannels != null && payChannels.size() > 0) {
            Iterator<ListResponse> iterator = payChannels.iterator();
            ListResponse response;
            do {
                if (!iterator.hasNext()) {
                    return 0;
                }
                response = iterator.next();
            } while (response.getStatus() != status);

            ArrayList<RankItem> extraItems = response.getExtraItems();
            int count = extraItems.size();
            for (int i = 0; i < count; i++) {
                RankItem item = extraItems.get(i);
                int rank = item.getRank();
                // The ratio is truncated to an int, so a ratio of 1.5 counts as 1.
                int ratio = (int) item.getRatio();
                if (i + 1 == count || rank == 0) {
                    coins = coins + ratio;
                } else {
                    coins = coins + ratio * (amount / rank);
                    amount = amount % rank;
                }
            }
        }

        return coins;
    }

    /**
     * A null or empty list is ignored, so the channels installed earlier stay in effect.
     */
    public static void setPayChannels(ArrayList<ListResponse> channels) {
        if (channels != null && channels.size() > 0) {
            payChannels = channels;
        }
    }

    public static int[] getAmountOptions(int status) {
        if (payChannels != null && payChannels.size() > 0) {
            Iterator<ListResponse> iterator = payChannels.iterator();
            ListResponse listResponse;
            do {
                if (!iterator.hasNext()) {
                    return new int[]{10, 50, 100, 200, 500, 1000};
                }
                listResponse = iterator.next();
            } while (listResponse.getStatus() != status);

            return listResponse.getIds();
        }

        return new int[]{10, 50, 100, 200, 500, 1000};
    }

    public static ArrayList<RankItem> getItemList(int status) {
        if (payChannels != null && payChannels.size() > 0) {
            Iterator<ListResponse> iterator = payChannels.iterator();
            ListResponse listResponse;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                listResponse = iterator.next();
            } while (listResponse.getStatus() != status);

            return listResponse.getItems();
        }

        return null;
    }

    public static ArrayList<RankItem> getRateList(int status) {
        if (payChannels != null && payChannels.size() > 0) {
            Iterator<ListResponse> iterator = payChannels.iterator();
            ListResponse listResponse;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                listResponse = iterator.next();
            } while (listResponse.getStatus() != status);

            return listResponse.getExtraItems();
        }

        return null;
    }
}
