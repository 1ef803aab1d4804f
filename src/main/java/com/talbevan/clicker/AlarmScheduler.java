/*
 * Turns the game state into reminder notifications and hands them to a NotificationScheduler.
 * buildAlarms picks the alarms, each as a delay in seconds. With zero income it uses fixed monster
 * reminders. Otherwise it uses gold and treasure reminders and one alarm per locked hero whose
 * price can be reached. scheduleAlarms adds each delay to the game clock and moves a time in the
 * night window to the next morning. nextMorning, eveningAt and isNight share one static Calendar,
 * and each resets it with setTimeInMillis before reading it.
 */
package com.talbevan.clicker;

import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.HeroState;
import com.talbevan.clicker.text.TextKey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlarmScheduler {
    /**
     * Night is any hour above nightStartHour or below morningHour, so with 22 and 8 the hours 23
     * through 7 count and hour 22 itself does not.
     */
    static int nightStartHour = 22;
    static int morningHour = 8;

    static final long hourSeconds = TimeUnit.HOURS.toSeconds(1);
    static final long threeHoursSeconds = TimeUnit.HOURS.toSeconds(3);
    static Calendar calendar = new GregorianCalendar();

    /**
     * Adds 24 - nightStartHour hours, then pins the time to morningHour:00:00 of the day reached.
     * 23:30 becomes 01:30 of the next day and then 08:00 of that day. 03:00 becomes 05:00 and then
     * 08:00 of the same day.
     */
    private static long nextMorning(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
        calendar.add(Calendar.HOUR_OF_DAY, 24 - nightStartHour);
        calendar.set(Calendar.HOUR_OF_DAY, morningHour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Works on a new BigNumber built from price, divides it by the price divider and then by the
     * price factor, and normalizes the result.
     */
    public static BigNumber applyBonuses(BigNumber price, GameLogic logic) {
        BigNumber result = new BigNumber(price);
        result.divideBy(logic.getPriceDivider());
        result.divide(logic.getPriceFactor());
        return result.normalize();
    }

    public static class Alarm {

        private Alarm(long seconds, String title, String text) {
            this.seconds = seconds;
            this.title = title;
            this.text = text;
        }

        private long seconds;
        private String title;
        private String text;

        /**
         * Delay up to 18:00 of the day that is days ahead, taken from the system clock; with days
         * 1 at 10:00 this is 32 hours, or 115200 seconds.
         */
        public static Alarm monstersAlarm(int days) {
            return new Alarm((eveningAt(days) - System.currentTimeMillis()) / 1000L,
                    "School Clicker", TextKey.ALARM_MONSTERS.toString());
        }

        public static Alarm monstersAlarmInHours(int hours) {
            return new Alarm(TimeUnit.HOURS.toSeconds(hours),
                    "School Clicker", TextKey.ALARM_MONSTERS.toString());
        }

        public long getSeconds() {
            return seconds;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * The hero's cost is scaled by the price scale, reduced by applyBonuses and turned into a
     * wait; a result of 0 means secondsUntilAffordable found no positive wait that fits.
     */
    public static Alarm heroAlarm(int heroId, GameLogic logic) {
        HeroState hero = logic.getHeroState(heroId);
        BigNumber price = new BigNumber(hero.getCost()).multiply(logic.getPriceScale());
        long seconds = secondsUntilAffordable(applyBonuses(price, logic), logic);

        return new Alarm(seconds, hero.getName(logic.getWorldState().getParity()),
                TextKey.HERO_AVAILABLE.formatArgs(hero.getName(logic.getWorldState().getParity())));
    }

    public static List<Alarm> buildAlarms(GameLogic logic) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        // secondsUntilAffordable divides by income, so with zero income only the fixed monster
        // reminders are built.
        if (!logic.getIncome().isZero()) {
            int totalUnlockedHeroes = countUnlockedHeroes(logic);
            Alarm nextUpgradeAlarm;

            // countUnlockedHeroes returns one past the last unlocked slot, so reaching the slot
            // count means no locked hero is left to wait for.
            if (totalUnlockedHeroes >= logic.getHeroSlots().length) {
                if (logic.treasureTimer.getRemaining() > 0) {
                    alarms.add(treasureAlarm(logic));
                }
                alarms.add(goldAlarm(logic));
            }

            else {
                nextUpgradeAlarm = heroAlarm(totalUnlockedHeroes, logic);
                // Gold and treasure reminders are added here only when the next hero's wait is 0
                // or longer than three hours.
                if (nextUpgradeAlarm.getSeconds() == 0
                        || nextUpgradeAlarm.getSeconds() > threeHoursSeconds) {
                    if (logic.treasureTimer.getRemaining() > 0) {
                        alarms.add(treasureAlarm(logic));
                    }
                    alarms.add(goldAlarm(logic));
                }

                // Adds one alarm per further hero in slot order and stops at the first hero whose
                // wait is 0; heroAlarm is computed once in the test and again in the body.
                for (; totalUnlockedHeroes < logic.getHeroSlots().length
                        && heroAlarm(totalUnlockedHeroes, logic).getSeconds() > 0; totalUnlockedHeroes++) {
                    nextUpgradeAlarm = heroAlarm(totalUnlockedHeroes, logic);
                    alarms.add(nextUpgradeAlarm);
                }

            }
        }
        else {
            Collections.addAll(alarms, defaultAlarms());
        }
        return alarms;
    }

    public static void scheduleAlarms(GameLogic logic, NotificationScheduler callback) {
        long currentTime = ClickerGame.clock.getTime();

        for (Alarm alarm : buildAlarms(logic)) {

            // Hero delays stay below Long.MAX_VALUE / 1000, so this product fits in a long.
            long timeLong = currentTime + alarm.seconds * 1000L;
            if (isNight(timeLong)) {
                timeLong = nextMorning(timeLong);
            }

            callback.scheduleAlarm(timeLong, alarm.getTitle(), alarm.getText());
        }
    }

    private static AlarmScheduler.Alarm[] defaultAlarms() {
        return new AlarmScheduler.Alarm[] {
                AlarmScheduler.Alarm.monstersAlarmInHours(1),
                AlarmScheduler.Alarm.monstersAlarmInHours(3),
                AlarmScheduler.Alarm.monstersAlarmInHours(8),
                AlarmScheduler.Alarm.monstersAlarm(1),
                AlarmScheduler.Alarm.monstersAlarm(2),
                AlarmScheduler.Alarm.monstersAlarm(3),
                AlarmScheduler.Alarm.monstersAlarm(4),
                AlarmScheduler.Alarm.monstersAlarm(5)
        };
    }

    /**
     * Walks back from the last slot while the hero there has level 0 and is not affordable, then
     * returns one more than the count left. With five slots where only slots 0 and 1 have a level,
     * it stops at 2 and returns 3. With every hero locked it returns 1.
     */
    public static int countUnlockedHeroes(GameLogic logic) {
        HeroState[] allHeroes = logic.getHeroSlots();

        int totalUnlockedHeroes;
        for (totalUnlockedHeroes = allHeroes.length;
             totalUnlockedHeroes > 0
             && allHeroes[totalUnlockedHeroes - 1].getLevel() == 0
             && !allHeroes[totalUnlockedHeroes - 1].isAffordable();
             --totalUnlockedHeroes) {
            ;
        }

        return totalUnlockedHeroes + 1;
    }

    private static long eveningAt(int days) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The wait is the larger of two values: price times BOSS_TIME_LIMIT_MS/1000, and (price -
     * gold) * dpsBoost / income. Results that are not positive, or too large to turn into
     * milliseconds without overflow, become 0.
     */
    public static long secondsUntilAffordable(BigNumber price, GameLogic logic) {
        BigNumber gold = new BigNumber(price);

        gold.multiply(GameLogic.BOSS_TIME_LIMIT_MS);
        gold.divide(1000D);

        BigNumber acc = new BigNumber(price);
        // When the score is above the price this term is negative, so the time-limit term below
        // sets the wait.
        acc.subtract(logic.getScore());
        acc.multiply(logic.getDpsBoost());
        acc.divideBy(logic.getIncome());

        if (gold.isGreaterThan(acc)) {
            acc.set(gold);
        }

        long seconds = acc.toLong();
        return seconds > 0 && seconds < Long.MAX_VALUE / 1000 ? seconds : 0L;
    }

    private static boolean isNight(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY) > nightStartHour
                || calendar.get(Calendar.HOUR_OF_DAY) < morningHour;
    }

    /**
     * The text reports the projected gold minus what getGoldEarnedIn gives for three hours
     * (10800000 ms), and the alarm always fires after three hours.
     */
    private static AlarmScheduler.Alarm goldAlarm(GameLogic logic) {
        BigNumber goldAfterThreeHours = logic.getGoldEarnedIn(threeHoursSeconds * 1000);
        BigNumber goldForThreeHoursWithoutUpgrade = logic.getProjectedGold();
        goldForThreeHoursWithoutUpgrade.subtract(goldAfterThreeHours);

        return new AlarmScheduler.Alarm(threeHoursSeconds, "School Clicker",
                TextKey.ALARM_GOLD.formatArgs(goldForThreeHoursWithoutUpgrade.format()));
    }

    /**
     * Converts the treasure timer's remaining milliseconds to whole seconds.
     */
    private static AlarmScheduler.Alarm treasureAlarm(GameLogic logic) {
        return new AlarmScheduler.Alarm(logic.treasureTimer.getRemaining() / 1000L, "School Clicker",
                TextKey.ALARM_TREASURE.toString());
    }
}
