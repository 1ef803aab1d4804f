/*
 * Builds and holds the game's table of 32 heroes in one shared static array, filled when the class
 * is loaded. The static block runs the constructor, which creates each hero with its names and two
 * number strings, sets its level bounds and two phrases, and then attaches the hero's upgrade
 * list. Every later constructor call replaces the shared array with a new, fully filled one.
 * initTexts can then overwrite names and phrases with upper-cased text looked up by 1-based hero
 * index, which also loads the class first if nothing else has.
 */
package com.talbevan.clicker.logic;

import com.talbevan.clicker.text.TextKey;

public class ItemRegistry {

    public static int levelCap = 20;
    /**
     * The constructor sizes the array from this count and then assigns exactly 32 slots by hand. A
     * smaller value makes the last assignments throw ArrayIndexOutOfBoundsException. A larger
     * value leaves null slots, and the setLevelBounds loop then throws NullPointerException on the
     * first of them.
     */
    public static int heroCount = 32;
    public static int columnCount = 4;

    /**
     * Shared by all code through the class and never null once class loading has finished. Index i
     * holds the hero whose id is i + 1, so hero 1 sits at heroes[0].
     */
    public static Hero[] heroes;

    /**
     * Calling this static method loads the class first, so heroes is already filled when the loop
     * starts. Each hero at index i is looked up by i + 1, so heroes[0] reads entry 1. The first
     * argument picks the hero, and the second picks which of its two names or phrases to return.
     * The four values replace the names and the phrases set in the constructor, including the
     * empty phrases of heroes 27 to 32, and all are upper-cased before being stored.
     */
    public static  void initTexts(){
        for(int i = 0; i < heroes.length; i++ ){
            heroes[i].setName(TextKey.getHero(i + 1, 0).toUpperCase());
            heroes[i].setSecondaryName(TextKey.getHero(i + 1, 1).toUpperCase());
            heroes[i].setTexts(TextKey.getPhrase(i + 1, 0).toUpperCase(), TextKey.getPhrase(i + 1, 1).toUpperCase());
        }
    }

    // The hero table is filled once, when the class is loaded.
    static {
        // Static initializers run in textual order, so heroCount is already 32 here. Moving this
        // block above the field declarations would run the constructor while heroCount is still 0,
        // and the first slot assignment would then throw.
        new ItemRegistry();
    }

    public ItemRegistry() {
        // A fresh array is made on every call, so any references held to hero objects from an
        // earlier array are no longer the ones stored here.
        heroes = new Hero[heroCount];
        // Only the first hero is built with the four-argument constructor, which takes a
        // DamageType and no name strings. In this file its name and secondary name are set only by
        // initTexts.
        heroes[0] = new Hero(1, "4", "1", DamageType.CLICK);
        // The last two arguments are strings with letter suffixes such as K, M, B and T. They are
        // passed through exactly as written and never parsed or checked in this file.
        heroes[1] = new Hero(2, "Мери Блейн", "Папанд, воин-монах", "40", "4");
        heroes[2] = new Hero(3, "Многокопий Озерный", "Амби, мечник", "260", "20");
        heroes[3] = new Hero(4, "Головотяп", "Кнехтя, суровый воин", "1100", "65");
        heroes[4] = new Hero(5, "Коварный Анансий", "Пурпль, злодей", "4300", "220");
        heroes[5] = new Hero(6, "Надиван, воин-теоретик", "Френки, добрый монстр", "21K", "870");

        heroes[6] = new Hero(7, "Леопольд", "Мерелин, чародей", "110K", "3300");

        heroes[7] = new Hero(8, "Флейма, элементалист", "Рамси, фанфарон", "430K", "9800");

        heroes[8] = new Hero(9, "Леденец", "Юпа, дева с обручем", "2700K", "42400");

        heroes[9] = new Hero(10, "Любознательный Силач", "Джогл, фокусник", "16M", "167K");

        heroes[10] = new Hero(11, "Плагия", "Джинж, лесной варвар", "110M", "700K");

        heroes[11] = new Hero(12, "Парадоксий", "Скуль, жрец мертвых", "800M", "3300K");

        heroes[12] = new Hero(13, "Тор", "Джок, воин-шут", "7B", "15300K");

        heroes[13] = new Hero(14, "Бруталик", "Кусь, драконоборец", "54B", "62500K");

        heroes[14] = new Hero(15, "Магпай Златолапка", "Гоголд, щедрый король", "480B", "415M");

        heroes[15] = new Hero(16, "Амурия", "Бити, принцесса", "4200B", "2700M");

        heroes[16] = new Hero(17, "Ледоруб", "Квина, королева", "38T", "18B");

        heroes[17] = new Hero(18, "Сэр Грей", "Заякс, античный боец", "340T", "115B");

        heroes[18] = new Hero(19, "Фаер Ман", "Солли, жрица солнца", "3q", "730B");

        heroes[19] = new Hero(20, "Элли Лучница", "Даск, сумеречный странник", "26q", "4800B");

        heroes[20] = new Hero(21, "Хамстерсерк, демон страсти", "Рок, кулачный боец", "320q", "44200B");

        heroes[21] = new Hero(22, "Азазаз, Тёмный Тролль", "Фальки, следопыт", "10Q", "980T");

        heroes[22] = new Hero(23, "Виагрисса, демон страсти", "Крэб, коварный воитель", "370Q", "28q");

        heroes[23] = new Hero(24, "Аква Виктория", "Империк, паладин", "15s", "825q");

        heroes[24] = new Hero(25, "Анжела", "Кукулин, эпический герой", "4500s", "180Q");

        heroes[25] = new Hero(26, "Палладий", "Икс Инк, мудрый жрец", "2300S", "67200Q");

        heroes[26] = new Hero(27, "Рапира", "Дябль, владыка препятствий", "99999O", "90S");

        heroes[27] = new Hero(28, "Ном Гномоверженец", "Эгг, хозяин скорлуп", "320d", "22500S");

        heroes[28] = new Hero(29, "Снежная принцесса", "Бродя, вечный странник", "320U", "4500O");

        heroes[29] = new Hero(30, "Кристалльдо", "Нямль, победитель еды", "3200D", "4500N");

        heroes[30] = new Hero(31, "Пилогримм", "Зипп, повелитель молний", "321@", "45U");

        heroes[31] = new Hero(32, "Огневор", "Аксид, кислотный рубака ", "321$", "4500D");

        // Both bounds are set to the hero's 1-based position, so heroes[4] gets setLevelBounds(5,
        // 5). This loop reads every slot, so it also fails at once if any slot was left
        // unassigned.
        for (int i = 0; i < heroes.length; i++) {
            Hero hero = heroes[i];
            hero.setLevelBounds(i + 1, i + 1);
        }

        // Each hero gets two phrases in a fixed order. Only initTexts replaces them later.
        heroes[0].setTexts("Я буду Вашей правой рукой! Ну, ладно, пальцем...",
                "Не отвлекайте, я рублю, мне некогда!");
        heroes[1].setTexts("Эй, хочешь немного магии?",
                "Как звучит хлопок одной ладонью? Когда в ладони палка - то вот так!");
        heroes[2].setTexts("Я не коплю копья, я их щедро раздаю.",
                "Внимательно следим за левой рукой... Ага, а вот и правая!");
        heroes[3].setTexts("Не теряйте голову раньше времени!",
                "Посмотрите на эти руины и пожарища! Я просто люблю свою работу!");
        heroes[4].setTexts("Я подкрался к Янусу сзади, но меня ждал сюрприз...",
                "Это просто ограбление, и давайте не доводить дело до убийства!");
        heroes[5].setTexts("Ну кто так сражается?! Внимание, я объясню как правильно.",
                "Ну почему они так кричат от моих дружеских объятий?");
        heroes[6].setTexts("Выходи на бой, подлый трус!",
                "Магия опасна! Эта лягушка может подтвердить... могла, когда то.");
        heroes[7].setTexts("Ну что, зажжем?",
                "Давай мерятся пирамидами! Спорим, моя больше?!");
        heroes[8].setTexts("Добавим в бой немного фруктового льда.",
                "От моей фигуры мужчины теряют головы! Вот они, в мешке.");
        heroes[9].setTexts("А что такое ум? А зачем он?",
                "Фокус-чпокус... эй, не догорай, досматривай фокус!");
        heroes[10].setTexts("О, это будет чумовая вечеринка!",
                "Моя с благодарность носить сапоги путешественника, и вспоминать его вкус.");
        heroes[11].setTexts("Вы не верите в мою магию, но вот в чем парадокс…",
                "Кто сказал что мертвые не кусаются? Они еще и пинаются!");
        heroes[12].setTexts("Что значит - 'В кино ты смотрелся иначе?!'",
                "Так вот, встречаются два банана... Ах, не смешно?! Н-на!");
        heroes[13].setTexts("А есть в этом смысл? А если найду?",
                "Дракон - кусь! А я - хрясь! А он такой - Уууу! А я такой - Эээээ!");
        heroes[14].setTexts("Я воспламеняю сердца! В прямом смысле.",
                "Тут принц не пробегал? А куда? Ну, далеко не уйдет...");
        heroes[15].setTexts("Какие такие блестящие камушки? Не было!",
                "Деньги часто перевешивают чашу весов победы.");
        heroes[16].setTexts("Я сохраняю ледяное спокойствие.",
                "Праздник должен продолжаться! Или полетят головы!");
        heroes[17].setTexts("Очередная Великая Битва. Ох, эти серые будни!",
                "Травы волшебные Заякс бесстрашный рвал в полночь на тайной поляне...");
        heroes[18].setTexts("Не огонь создал из меня героя. Я создал огонь.",
                "Он назвал меня Солнышком, и сразу получил солнечный удар.");
        heroes[19].setTexts("Иногда сложно попасть в Канзас. В остальное - легко!",
                "Вслед за Сумерками Мира будет Рассвет! Но не все его встретят...");
        heroes[20].setTexts("Бойся ярости хомячка!",
                "Сердце не камень - это не про меня.");
        heroes[21].setTexts("Ты мне угрожаешь? Это же смешно!",
                "Во-он то место откуда видно то место куда нам нужно... было.");
        heroes[22].setTexts("Душа? Нет, меня интересует совсем другое.",
                "Пожмем же руки!");
        heroes[23].setTexts("Кое-кому не помешает головомойка!",
                "Добро всегда побеждает. Ведь я на его стороне!");
        heroes[24].setTexts("Не испытывайте мое ангельское терпение!",
                "Ку-ку! Это будет легендарно!");
        heroes[25].setTexts("Пора наносить пользу и причинять добро!",
                "Поделиться Знаниями Древней Цивилизации? Смотрите - берем камень и бьем кокос вот сюда...");
        // Heroes 27 to 32 get two empty phrases here, so they have no phrases unless initTexts
        // fills them from TextKey.
        heroes[26].setTexts("", "");
        heroes[27].setTexts("", "");
        heroes[28].setTexts("", "");
        heroes[29].setTexts("", "");
        heroes[30].setTexts("", "");
        heroes[31].setTexts("", "");
        // This must run after every slot is filled, because each upgrade call reads heroes[heroId
        // - 1].
        registerUpgrades();
    }

    // heroId is 1-based
    private  void addUpgrade(int heroId, int reqLevel, UpgradeType upgradeType, int magicId){
        // A heroId of 0 gives index -1 and throws ArrayIndexOutOfBoundsException. A heroId above
        // heroCount throws for the same reason. The list builds the upgrade from reqLevel, the
        // UpgradeType and magicId, so callers here name only the type and do not pass a full item.
        heroes[heroId -1].addNewUpgrade(reqLevel, upgradeType, magicId);
    }

    /**
     * The first hero gets seven fully built UpgradeItem objects. Every other hero goes through
     * addUpgrade with a required level and a type. Upgrades for each hero are added in rising
     * level order, mostly using the steps 10, 25, 50, 75, 100, 125 and 150. Some heroes skip
     * steps: hero 11, for example, jumps from 75 to 125, and hero 20 from 75 to 150.
     */
    private  void registerUpgrades(){
        // The arguments are, in order, the item number, a constant 1, a sort index, a type, a
        // float factor, the level threshold, a BigNumber cost and a label, followed by a
        // description formatted from TextKey. The thresholds across these seven items run 10, 25,
        // 50, 75, 100, 125 and 150, the same steps given as reqLevel to the other heroes.
        heroes[0].addUpgrade(new UpgradeItem(1, 1, UpgradeType.DMG100.getSortIndex(), UpgradeType.DMG, 2.0f, 10, new BigNumber("100"), UpgradeType.DMG100.getLabel(), TextKey.INCREASES_CLICK_DAMAGE.formatArgs(new Object[]{"100"})));
        // This item has the MAGIC type and a fixed sort index of 21 rather than one taken from an
        // UpgradeType. Its label and description both come from the text for magic 1.
        heroes[0].addUpgrade(new UpgradeItem(2, 1, 21, UpgradeType.MAGIC, 1.0f, 25, new BigNumber("250"), TextKey.getMagic(1), TextKey.OPEN_MAGIC.formatArgs(new Object[]{TextKey.getMagic(1)})));
        heroes[0].addUpgrade(new UpgradeItem(3, 1, UpgradeType.DMG100.getSortIndex(), UpgradeType.DMG, 2.0f, 50, new BigNumber("1K"), UpgradeType.DMG100.getLabel(), TextKey.INCREASES_CLICK_DAMAGE.formatArgs(new Object[]{"100"})));
        heroes[0].addUpgrade(new UpgradeItem(4, 1, UpgradeType.DMG125.getSortIndex(), UpgradeType.DMG, 2.25f, 75, new BigNumber("8K"), UpgradeType.DMG125.getLabel(), TextKey.INCREASES_CLICK_DAMAGE.formatArgs(new Object[]{"125"})));
        heroes[0].addUpgrade(new UpgradeItem(5, 1, UpgradeType.DMG125.getSortIndex(), UpgradeType.DMG, 2.25f, 100, new BigNumber("80K"), UpgradeType.DMG125.getLabel(), TextKey.INCREASES_CLICK_DAMAGE.formatArgs(new Object[]{"125"})));
        heroes[0].addUpgrade(new UpgradeItem(6, 1, UpgradeType.DMG150.getSortIndex(), UpgradeType.DMG, 3.0f, 125, new BigNumber("400K"), UpgradeType.DMG150.getLabel(), TextKey.INCREASES_CLICK_DAMAGE.formatArgs(new Object[]{"200"})));
        heroes[0].addUpgrade(new UpgradeItem(7, 1, UpgradeType.DMG200.getSortIndex(), UpgradeType.DMG, 3.5f, 150, new BigNumber("4M"), UpgradeType.DMG200.getLabel(), TextKey.INCREASES_CLICK_DAMAGE.formatArgs(new Object[]{"250"})));

        // Every call below passes a 1-based hero id, so 2 here means heroes[1]. A magicId of 0 is
        // passed wherever no particular magic is named.
        addUpgrade(2, 10, UpgradeType.DMG100, 0);
        addUpgrade(2, 25, UpgradeType.DMG100, 0);
        addUpgrade(2, 50, UpgradeType.DMG125, 0);
        addUpgrade(2, 75, UpgradeType.CLICK, 0);
        addUpgrade(2, 100, UpgradeType.DMG125, 0);
        addUpgrade(2, 150, UpgradeType.DMG200, 0);

        addUpgrade(3, 10, UpgradeType.DMG100, 0);
        addUpgrade(3, 25, UpgradeType.DMG100, 0);
        addUpgrade(3, 50, UpgradeType.MAGIC_2, 0);
        addUpgrade(3, 75, UpgradeType.DMG100, 0);
        addUpgrade(3, 100, UpgradeType.CLICK, 0);
        addUpgrade(3, 125, UpgradeType.DMG150, 0);

        addUpgrade(4, 10, UpgradeType.DMG100, 0);
        addUpgrade(4, 25, UpgradeType.DMG100, 0);
        addUpgrade(4, 50, UpgradeType.DMG125, 0);
        addUpgrade(4, 75, UpgradeType.DMG125, 0);
        addUpgrade(4, 100, UpgradeType.DMG125, 0);
        addUpgrade(4, 150, UpgradeType.DMG150, 0);

        addUpgrade(5, 10, UpgradeType.DMG100, 0);
        addUpgrade(5, 25, UpgradeType.DMG100, 0);
        addUpgrade(5, 50, UpgradeType.DPS25, 0);
        // Heroes 5, 6 and 8 are the only ones that pass a nonzero magicId, 22, and each time it
        // goes with the CLICK type.
        addUpgrade(5, 75, UpgradeType.CLICK, 22);
        addUpgrade(5, 100, UpgradeType.DMG100, 0);
        addUpgrade(5, 125, UpgradeType.DMG150, 0);

        addUpgrade(6, 10, UpgradeType.DPS15, 0);
        addUpgrade(6, 25, UpgradeType.DPS20, 0);
        addUpgrade(6, 50, UpgradeType.DPS25, 0);
        addUpgrade(6, 75, UpgradeType.CLICK, 22);
        addUpgrade(6, 100, UpgradeType.DPS30, 0);

        addUpgrade(7, 10, UpgradeType.DMG100, 0);
        addUpgrade(7, 25, UpgradeType.DMG100, 0);
        addUpgrade(7, 50, UpgradeType.DPS15, 0);
        addUpgrade(7, 75, UpgradeType.DMG125, 0);

        addUpgrade(8, 10, UpgradeType.DMG100, 0);
        addUpgrade(8, 25, UpgradeType.DMG100, 0);
        addUpgrade(8, 50, UpgradeType.DMG125, 0);
        addUpgrade(8, 75, UpgradeType.CLICK, 22);
        addUpgrade(8, 100, UpgradeType.DPS20, 0);

        addUpgrade(9, 10, UpgradeType.CHANCE, 0);
        addUpgrade(9, 25, UpgradeType.DMG100, 0);
        addUpgrade(9, 50, UpgradeType.DMG100, 0);
        addUpgrade(9, 75, UpgradeType.MAGIC_3, 0);
        addUpgrade(9, 100, UpgradeType.DMG150, 0);

        addUpgrade(10, 10, UpgradeType.DMG100, 0);
        addUpgrade(10, 25, UpgradeType.DMG125, 0);
        addUpgrade(10, 50, UpgradeType.CRIT, 0);
        addUpgrade(10, 75, UpgradeType.DMG150, 0);

        addUpgrade(11, 10, UpgradeType.DMG100, 0);
        addUpgrade(11, 25, UpgradeType.DMG100, 0);
        addUpgrade(11, 50, UpgradeType.DMG125, 0);
        addUpgrade(11, 75, UpgradeType.DMG125, 0);
        addUpgrade(11, 125, UpgradeType.CLICK, 0);

        addUpgrade(12, 10, UpgradeType.DMG100, 0);
        addUpgrade(12, 25, UpgradeType.DMG100, 0);
        addUpgrade(12, 50, UpgradeType.DMG125, 0);
        addUpgrade(12, 75, UpgradeType.DMG150, 0);
        addUpgrade(12, 125, UpgradeType.DMG200, 0);

        addUpgrade(13, 10, UpgradeType.DMG100, 0);
        addUpgrade(13, 25, UpgradeType.DMG125, 0);
        addUpgrade(13, 50, UpgradeType.DPS25, 0);
        addUpgrade(13, 75, UpgradeType.DMG125, 0);
        addUpgrade(13, 100, UpgradeType.MAGIC_4, 0);
        addUpgrade(13, 125, UpgradeType.DMG200, 0);

        addUpgrade(14, 10, UpgradeType.DMG100, 0);
        addUpgrade(14, 25, UpgradeType.DMG100, 0);
        addUpgrade(14, 50, UpgradeType.DMG150, 0);
        addUpgrade(14, 75, UpgradeType.CHANCE, 0);
        addUpgrade(14, 100, UpgradeType.DMG150, 0);

        addUpgrade(15, 10, UpgradeType.GOLD15, 0);
        addUpgrade(15, 25, UpgradeType.DMG100, 0);
        addUpgrade(15, 50, UpgradeType.GOLD20, 0);
        addUpgrade(15, 75, UpgradeType.DMG100, 0);
        addUpgrade(15, 100, UpgradeType.GOLD20, 0);
        addUpgrade(15, 125, UpgradeType.MAGIC_5, 0);

        addUpgrade(16, 10, UpgradeType.DMG100, 0);
        addUpgrade(16, 25, UpgradeType.GOLD20, 0);
        addUpgrade(16, 50, UpgradeType.DMG150, 0);
        addUpgrade(16, 75, UpgradeType.GOLD50, 0);
        addUpgrade(16, 100, UpgradeType.CLICK, 0);
        addUpgrade(16, 125, UpgradeType.CHANCE, 0);

        addUpgrade(17, 10, UpgradeType.DMG100, 0);
        addUpgrade(17, 25, UpgradeType.DMG100, 0);
        addUpgrade(17, 50, UpgradeType.DMG125, 0);
        addUpgrade(17, 75, UpgradeType.MAGIC_6, 0);
        addUpgrade(17, 100, UpgradeType.DMG150, 0);

        addUpgrade(18, 10, UpgradeType.DMG125, 0);
        addUpgrade(18, 25, UpgradeType.DMG125, 0);
        addUpgrade(18, 50, UpgradeType.CHANCE, 0);
        addUpgrade(18, 75, UpgradeType.DMG150, 0);

        addUpgrade(19, 10, UpgradeType.DMG100, 0);
        addUpgrade(19, 25, UpgradeType.DMG100, 0);
        addUpgrade(19, 50, UpgradeType.DMG125, 0);
        addUpgrade(19, 75, UpgradeType.DMG125, 0);
        addUpgrade(19, 125, UpgradeType.DMG200, 0);

        addUpgrade(20, 10, UpgradeType.DMG100, 0);
        addUpgrade(20, 25, UpgradeType.DPS20, 0);
        addUpgrade(20, 50, UpgradeType.DMG100, 0);
        addUpgrade(20, 75, UpgradeType.DPS20, 0);
        addUpgrade(20, 150, UpgradeType.UNIVERSE, 0);

        addUpgrade(21, 10, UpgradeType.DMG100, 0);
        addUpgrade(21, 25, UpgradeType.DMG100, 0);
        addUpgrade(21, 50, UpgradeType.DPS10, 0);
        addUpgrade(21, 75, UpgradeType.DMG150, 0);
        addUpgrade(21, 150, UpgradeType.MAGIC_7, 0);

        addUpgrade(22, 10, UpgradeType.DMG100, 0);
        addUpgrade(22, 25, UpgradeType.DMG100, 0);
        addUpgrade(22, 50, UpgradeType.DMG150, 0);
        addUpgrade(22, 100, UpgradeType.MAGIC_8, 0);

        addUpgrade(23, 10, UpgradeType.DMG100, 0);
        addUpgrade(23, 25, UpgradeType.DMG100, 0);
        addUpgrade(23, 50, UpgradeType.DMG100, 0);
        addUpgrade(23, 75, UpgradeType.DPS10, 0);
        addUpgrade(23, 100, UpgradeType.DMG125, 0);

        addUpgrade(24, 10, UpgradeType.DMG100, 0);
        addUpgrade(24, 25, UpgradeType.DMG100, 0);
        addUpgrade(24, 50, UpgradeType.DMG100, 0);
        addUpgrade(24, 75, UpgradeType.MAGIC_9, 0);
        addUpgrade(24, 100, UpgradeType.DMG125, 0);

        addUpgrade(25, 10, UpgradeType.DPS25, 0);
        addUpgrade(25, 25, UpgradeType.DMG100, 0);
        addUpgrade(25, 50, UpgradeType.DPS25, 0);
        addUpgrade(25, 75, UpgradeType.DMG100, 0);
        addUpgrade(25, 100, UpgradeType.CLICK, 0);

        addUpgrade(26, 10, UpgradeType.DMG100, 0);
        addUpgrade(26, 25, UpgradeType.DPS25, 0);
        addUpgrade(26, 50, UpgradeType.DMG100, 0);
        addUpgrade(26, 75, UpgradeType.DMG125, 0);

        // The loop bound uses <= because ids are 1-based, so it covers ids 27 to 32, which are
        // indexes 26 to 31. Each of these six heroes gets the same four upgrades, at levels 10,
        // 25, 50 and 75.
        for(int i = 27; i <= heroCount; i++){
            addUpgrade(i, 10, UpgradeType.DMG100, 0);
            addUpgrade(i, 25, UpgradeType.DMG100, 0);
            addUpgrade(i, 50, UpgradeType.DMG125, 0);
            addUpgrade(i, 75, UpgradeType.DMG125, 0);
        }
    }
}
