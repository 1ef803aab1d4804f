/*
 * Keeps up to cacheSize monster animation sets built from texture atlases, most recently used
 * first, loaded through Assets.manager. A request for an uncached id only marks it pending.
 * updateLoading, called repeatedly, queues one pending atlas at a time and builds it once the
 * asset manager has finished. Until then getAtlas returns the set for lastId, the one built most
 * recently.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.talbevan.clicker.storage.CacheUtils;
import com.talbevan.clicker.ui.MonsterAnimations;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

public class MonsterAtlasCache {
    public static int cacheSize = 15;
    public static int treasureAtlasId = 32;
    static MonsterAnimations treasureView;
    static float viewWidth;
    static float viewHeight;
    static int lastId;
    static int loadingId;

    static ArrayDeque<Integer> recentIds = new ArrayDeque<Integer>();
    static ObjectMap<Integer, MonsterAnimations> cache = new ObjectMap<Integer, MonsterAnimations>();
    static Set<Integer> pendingIds = new HashSet<Integer>();

    /**
     * An id becomes pending on its first request. A later request builds it at once if the manager
     * already has its atlas, and preload relies on this.
     */
    public static MonsterAnimations getAtlas(int index) {

        if (cache.containsKey(index)) {
            MonsterAnimations fromCache = cache.get(index);
            // Moves the id to the front of the recency order.
            recentIds.remove(index);
            recentIds.addFirst(index);
            return fromCache;

        }
        else {
            if (!pendingIds.contains(index)) {
                pendingIds.add(index);
            }
            else {
                if (Assets.manager.isLoaded(atlasPath(index), TextureAtlas.class)) {
                    return loadAtlas(index);
                }
            }
        }
        return cache.get(lastId);
    }

    public static void clearCache() {
        for(int id: cache.keys()){
            Assets.manager.unload(atlasPath(id));
        }
        cache.clear();
        recentIds.clear();
    }

    public static void resize(float viewWidth, float viewHeight) {
        MonsterAtlasCache.viewWidth = viewWidth;
        MonsterAtlasCache.viewHeight = viewHeight;

        for(MonsterAnimations m: cache.values()){
            if(m != null) m.setPosition(viewWidth, viewHeight);
        }
        // treasureView is set only in preload, and is placed 50 units left of the monsters.
        treasureView.setPosition(viewWidth - 50, viewHeight);

    }

    public static void preload(int monsterId, int heroId) {
        int index = MonsterTable.nextMonster(monsterId);
        Assets.manager.load(atlasPath(index), TextureAtlas.class);
        Assets.manager.load("treasure.atlas", TextureAtlas.class);
        // Blocks until both atlases are loaded, so the getAtlas below builds the next monster at
        // once and createTreasureView can read treasure.atlas.
        Assets.manager.finishLoading();
        pendingIds.add(index);
        createTreasureView();
        getAtlas(index);
        preloadAround(monsterId, heroId);

    }

    private static void preloadAll(int[] monsterIds) {
        for(int monsterId: monsterIds) {
            getAtlas(monsterId);
        }
    }

    private static MonsterAnimations loadAtlas(int id) {
        MonsterAnimations animations = new MonsterAnimations(Assets.manager.get(atlasPath(id), TextureAtlas.class), id);
        animations.setPosition(viewWidth, viewHeight);
        cache.put(id, animations);
        recentIds.addFirst(id);
        pendingIds.remove(id);
        lastId = id;
        // With cacheSize 15, building a 16th set evicts the least recently used id and unloads its
        // atlas.
        if (recentIds.size() > cacheSize) {
            MonsterAnimations toRemove = cache.remove(recentIds.removeLast());
            Assets.manager.unload(atlasPath(toRemove.getId()));
            cache.remove(toRemove.getId());
        }
        return animations;
    }

    public static void updateLoading() {
        try {
            // AssetManager.update returns true only when its queue is finished, so at most one
            // pending atlas is queued at a time.
            if (Assets.manager.update()) {
                if (loadingId != 0 && Assets.manager.isLoaded(atlasPath(loadingId), TextureAtlas.class)) {
                    loadAtlas(loadingId);
                    loadingId = 0;
                }

                // The chosen id stays in pendingIds until loadAtlas removes it.
                if (!pendingIds.isEmpty()) {
                    loadingId = pendingIds.iterator().next();
                    Assets.manager.load(atlasPath(loadingId), TextureAtlas.class);
                }
            }
        } catch (Exception e) {
            CacheUtils.clearFontCache();
            throw e;
        }
    }

    /**
     * Requests every monster in the row for monsterId, the first monster of the next row, and the
     * first of heroId's row when heroId differs. Each request goes through getAtlas, so it may
     * only mark the id pending.
     */
    public static void preloadAround(int monsterId, int heroId) {
        preloadAll(MonsterTable.rowFor(monsterId));
        getAtlas(MonsterTable.rowFor(monsterId+1)[0]);
        if (heroId != monsterId) {
            getAtlas(MonsterTable.rowFor(heroId)[0]);
        }
    }

    public static MonsterAnimations getTreasureView() {
        return treasureView;
    }

    private static String atlasPath(int id) {
        return "monsters/m" + id + ".atlas";
    }

    private static void createTreasureView() {
        treasureView = new MonsterAnimations(Assets.manager.get("treasure.atlas", TextureAtlas.class), treasureAtlasId);
        treasureView.setPosition(viewWidth, viewHeight);
    }
}
