/*
 * Keys into a shared I18NBundle, with static helpers that build keys from numbers for heroes,
 * magic, masks, upgrades and phrases. detectLanguage has to run before any lookup: it maps the
 * device locale to Russian or English, records the result in language and isRussian, and loads the
 * bundle through loadBundle. Each constant's toString and formatArgs look up its key in that
 * bundle, so constants can be used wherever text is expected.
 */
package com.talbevan.clicker.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public enum TextKey {


    HELL0("hello"),
    TUTOR_START("tutorStart"),
    TUTOR_FIRST_HERO("tutorFirstHero"),

    TUTOR_CONGRATULATIONS("tutorCongratulations"),
    TUTOR_CLICK("tutorClick"),
    TUTOR_SECOND_HERO("tutorSecondHero"),
    TUTOR_DPS("tutorDPS"),
    TUTOR_NEW_HEROES("tutorNewHeroes"),
    TUTOR_BOSS("tutorBoss"),
    TUTOR_UPGRADE("tutorUpgrade"),
    TUTOR_MAGIC("tutorMagic"),
    TUTOR_LEVEL("tutorLevel"),
    TUTOR_BOSS_FAIL("tutorBossFail"),
    TUTOR_ASK_RATE("tutorAskRate"),
    TUTOR_UPDATE("tutorUpdate"),
    TUTOR_ASK_ALARM("tutorAskAlarm"),
    UPDATE("update"),
    LOG_OUT("logout"),
    NOTIFY("notify"),
    NO_THANKS("noThanks"),
    YES("yes"),
    NO("no"),
    HEROES("heroes"),

    SOULS("souls"),
    SOULS_NEW("soulsNew"),
    WORLD("world"),
    SOULS_DESCRIPTION_1("soulsDescription1"),
    SOULS_DESCRIPTION_2("soulsDescription2"),
    SOULS_DESCRIPTION_3("soulsDescription3"),
    HOARD_ACHIEVEMENT("hoardAchievement"),
    LEVEL_ACHIEVEMENT("levelAchievement"),
    DPS_ACHIEVEMENT("DPSAchievement"),
    KILL_ACHIEVEMENT("killAchievement"),
    BOSSES_ACHIEVEMENT("bossesAchievement"),
    RECEIVE_ACHIEVEMENT("receiveAchievement"),
    CLICK_ACHIEVEMENT("clickAchievement"),
    UPGRADE_ACHIEVEMENT("upgradeAchievement"),
    WORLD_ACHIEVEMENT("worldAchievement"),
    LEVEL_UP_ACHIEVEMENT("levelUpAchievement"),
    COLLECTED("collected"),
    CLICK_24_ACHIEVEMENT("clickCounter24"),
    TIME_SPEND_24_ACHIEVEMENT("timeSpendInTheGameCounter"),
    UPGRADE("upgrade"),
    HIRE("hire"),
    LVL("lvl"),
    ACHIEVEMENT("achievement"),
    COLLECT("collect"),







    WELCOME("welcome"),
    START_POPUP("startPopup"),
    INCREASES_DPS("increasesDPS"),
    INCREASES_CLICK_DAMAGE("increasesClickDamage"),
    OPEN_MAGIC("openMagic"),
    DPS_INCREASES_CLICK_DAMAGE("DPSIncreasesClickDamage"),
    INCREASES_ALL_DPS("increasesAllDPS"),
    INCREASES_CRITICAL_CHANCE("increasesCriticalChance"),
    INCREASES_CRITICAL_MULTIPLIER("increasesCriticalMultiplier"),
    INCREASES_GOLD_FOUND("increasesGoldFound"),



    NEW_WORLD("newWorld"),
    NEED("need"),
    GOLD("gold"),
    LEVEL("level"),
    UNLOCK_MAGIC_DESCRIPTION("unlockMagicDescription"),
    CONGRATULATIONS("congratulations"),
    UNLOCK_NEW_WORLD("unlockNewWorld"),
    OR("or"),
    WAITING("waiting"),
    OPEN_NOW("openNow"),
    NEW_WORLD_BUTTON("newWorldButton"),
    CANCEL_BUTTON("cancelButton"),
    NEW_WORLD_MAIN_BUTTON("newWorldMainButton"),
    NEW_WORLD_DISABLE_TEXT("newWorldDisableText"),



    HERO_AVAILABLE("heroAvailable"),
    CONGRATULATION("congratulation"),
    TREASURE1("treasure1"),
    TREASURE2("treasure2"),


    RATE_OK("rateOk"),
    RATE_LATER("rateLater"),
    RATE_REMOVE("rateRemove"),


    ALARM_MONSTERS("alarmMonsters"),
    ALARM_GOLD("alarmGold"),
    ALARM_TREASURE("alarmTreasure"),


    VK_BONUS_1("vk_bonus_1"),
    VK_BONUS_2("vk_bonus_2"),
    MY_WALL("myWall"),
    CANCEL("cancel"),
    VK_INVITE("vk_invite"),
    VK_MESSAGE("vk_message"),
    FB_POST("fb_post"),
    FB_POPUP_1("fb_popup_1"),
    FB_POPUP_2("fb_popup_2"),
    FB_POPUP_3("fb_popup_3"),







    ACTION_SALE("action_sale"),
    ACTION_1("action_1"),
    ACTION_2("action_2"),
    ACTION_BUY("action_buy"),
    ACTION_LATER("action_later"),
    SUPERSONIC("supersonic"),
    TUTOR_ASK_FB_LIKE("tutorAskFBLike"),

    ANCIENTS_CAPTION_1ST("ancientsCaption1st"),
    ADS_DISABLE("adsDisable"),
    CLOUD_SAVE_INFO("cloud_save_info"),
    CLOUD_RESTORE_CONGRATULATIONS("cloud_restore_congratulations"),
    OK("ok"),

    MASK_PUT_ON_FOR("mask_put_on_for"),
    MASK_CHANGE_FOR("mask_change_for"),
    MASK_RESET_ASK("mask_reset_ask"),
    MASK_RESET("mask_reset"),
    MASK_MAX("mask_max"),
    MASK_GET("mask_get"),

    SETTINGS("settings"),
    SOUND("sound"),
    CLOUD_LOGIN("cloud_login"),
    CLOUD_LOAD("cloud_load"),
    CLOUD_SAVE("cloud_save"),
    CLOUD_UPDATE("cloud_update"),
    CLOUD_NO_GAMES("cloud_no_games"),
    CLOUD_MUST_UPDATE("cloud_must_update"),



    ADD_GOLD("add_gold"),
    MAGIC_REFRESH("magic_refresh"),

    BEST_SELLER("best_seller"),
    ORBS("orbs"),
    ADS_REMOVE("ads_remove")
            ;





    /**
     * Holds "ru" or "en" once detectLanguage has run.
     */
    public static String language;

    /**
     * Only ever set to true, by detectLanguage.
     */
    public static boolean isRussian;


    /**
     * The property name in the bundle, which can differ from the constant name, as with
     * DPS_ACHIEVEMENT and "DPSAchievement".
     */
    String key;

    TextKey(String key) {
        this.key = key;
    }

    /**
     * Fills the key's pattern with the arguments through I18NBundle.format, e.g. {0} is replaced
     * by the first argument.
     */
    public String formatArgs(Object... args) {
        return bundle.format(this.key, args);
    }

    @Override
    public String toString() {
        // Returns translated text rather than the constant name, so string concatenation shows the
        // localized text.
        return bundle.get(this.key);

    }

    /**
     * Null until loadBundle succeeds, and every lookup dereferences it.
     */
    private static I18NBundle bundle;

    /**
     * Static counterpart of formatArgs for keys that have no constant.
     */
    public static CharSequence format(String key, Object... args) {
        return bundle.format(key, args);
    }

    /**
     * The key is "MAGIC_" plus the number, e.g. getMagic(3) reads MAGIC_3.
     */
    public static String getMagic(int num) {
        return bundle.get("MAGIC_" + num);
    }

    /**
     * getHero(2, 5) reads hero_2_5.
     */
    public static String getHero(int num, int level) {
        return bundle.get("hero_" + num + "_" + level);
    }

    public static String getText(String s) {
        return bundle.get(s);
    }

    public static void detectLanguage() {

        // Only the language part of the default locale is used, e.g. "uk" from uk_UA.
        language = Locale.getDefault().getLanguage();

        Gdx.app.log("ClickerLang", "locale " + language);




        // Any of these twelve codes selects Russian, and every other code falls back to English.
        if ((!"ru".equals(language)) && (!"uk".equals(language)) &&
                (!"be".equals(language)) && (!"uz".equals(language)) &&
                (!"kk".equals(language)) && (!"az".equals(language)) &&
                (!"hy".equals(language)) && (!"ka".equals(language)) &&
                (!"ky".equals(language)) && (!"tg".equals(language)) &&
                (!"tk".equals(language)) && (!"mo".equals(language)))
            language = "en";
        else {
            language = "ru";
            isRussian = true;
        }

        // Uses the internal file base name i18n/data, which I18NBundle resolves per locale to
        // files such as data_ru.properties.
        loadBundle(Gdx.files.internal("i18n/data"),  language);

    }

    public static void loadBundle(FileHandle handle, String locale) {
        try {
            // If creation throws, the exception is dropped and bundle keeps its previous value.
            bundle = I18NBundle.createBundle(handle, new Locale(locale));
            // With this static flag off, lookups of missing keys return a placeholder instead of
            // throwing; it is set only after a successful load.
            I18NBundle.setExceptionOnMissingKey(false);

        } catch (Exception e) {
        }
    }

    /**
     * Uses the same number as getMagic, e.g. 3 reads magicDescription_3.
     */
    public static String getMagicDescription(int num) {
        return bundle.get("magicDescription_" + num);
    }

    /**
     * getPhrase(4, 1) reads phrase_4_1.
     */
    public static String getPhrase(int num, int second) {
        return bundle.get("phrase_" + num + "_" + second);
    }

    public static String getMaskName(int num) {
        return bundle.get("mask_name_" + num);
    }

    /**
     * getUpgrade(1, 2) reads upgrade_1_2.
     */
    public static String getUpgrade(int hero, int level) {
        return bundle.get("upgrade_" + hero + "_" + level);
    }

    /**
     * Uses the same number as getMaskName, e.g. 7 reads mask_description_7 alongside mask_name_7.
     */
    public static String getMaskDescription(int num) {
        return bundle.get("mask_description_" + num);
    }
}
