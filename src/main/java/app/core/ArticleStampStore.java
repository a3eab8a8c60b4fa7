/*
 * Tracks, per article id, the day it was last recorded, in two parallel static lists where index k
 * of each list belongs to the same article. The lists are read once from the store key
 * "ArticleStamp", and the whole list is written back after each recordArticle call.
 */
package app.core;

import java.util.ArrayList;

public class ArticleStampStore {
    public static ArrayList<Integer> articleIds;
    public static ArrayList<Integer> articleStamps;

    // The stored value is a "#"-separated list of id/day pairs.
    public static void load() {
        // Only the first call reads the store; later calls keep the in-memory lists.
        if (articleIds == null) {
            articleIds = new ArrayList<>();
            articleStamps = new ArrayList<>();
            String stored = ServiceLocator.INSTANCE.getStore().getString("ArticleStamp");
            if (!stored.isEmpty()) {
                String[] split = stored.split("#");
                int i = 0;
                try {
                    while (i < split.length) {
                        articleIds.add(Integer.valueOf(Integer.parseInt(split[i])));
                        articleStamps.add(Integer.valueOf(Integer.parseInt(split[i + 1])));
                        i += 2;
                    }
                } catch (Exception unused) {
                    // Any bad entry, such as a non-number or an odd count like "12#19000#7" where
                    // split[3] is out of range, discards every pair read so far.
                    articleIds.clear();
                    articleStamps.clear();
                }
            }
        }
    }

    // Stamps are whole days since the epoch.
    public static void recordArticle(int articleId) {
        boolean found;
        load();
        int index = 0;
        while (true) {
            if (index >= articleIds.size()) {
                found = false;
                break;
            } else if (articleId == articleIds.get(index).intValue()) {
                articleStamps.set(index, (int) (System.currentTimeMillis() / 86400000));
                found = true;
                break;
            } else {
                index++;
            }
        }
        if (!found) {
            articleIds.add(Integer.valueOf(articleId));
            articleStamps.add(Integer.valueOf((int) (System.currentTimeMillis() / 86400000)));
        }
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < articleIds.size(); k++) {
            sb.append(articleIds.get(k));
            sb.append("#");
            sb.append(articleStamps.get(k));
            // No trailing separator, so ids [12, 7] with stamps [19000, 19001] become
            // "12#19000#7#19001".
            if (k != articleIds.size() - 1) {
                sb.append("#");
            }
        }
        ServiceLocator.INSTANCE.getStore().putString("ArticleStamp", sb.toString());
    }
}
