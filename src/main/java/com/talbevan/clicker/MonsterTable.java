/*
 * Loads monsters.txt, one CRLF-separated line per level of comma-separated numbers, and hands out
 * a level's numbers in turn, wrapping at the end of the row.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.Gdx;

public class MonsterTable {

    static int[][] rows;
    static int index;
    static int level;

    /**
     * A row [4, 7] gives 4, 7, 4 on repeated calls with the same level. A new level restarts at
     * its first entry.
     */
    public static int nextMonster(int value) {
        if (value != level) {
            level = value;
            index = 0;
        } else {
            if (index >= rowFor(level).length)
                index = 0;
        }
        int next = rowFor(level)[index];
        index++;
        return next;
    }

    public static void load() {
        String data = Gdx.files.internal("monsters.txt").readString();
        String[] v = data.split("\r\n");
        rows = new int[v.length][];
        for (int i = 1; i <= v.length; i++) {
            String[] a = v[i - 1].split(",");
            rows[i - 1] = new int[a.length];
            for (int j = 0; j < a.length; j++) {
                rows[i - 1][j] = Integer.parseInt(a[j].trim());
            }
        }
    }

    public static int[] rowFor(int value) {
        // Levels above 140 reuse rows 131 to 140. Level 141 gives (140 % 10) + 131 = 131, and
        // level 150 gives 140.
        return rows[(value <= 140 ? value : ((value - 1) % 10 + 131)) - 1];
    }
}
