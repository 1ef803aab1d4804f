/*
 * Draws a shelf of 45 randomly chosen book sprites, and the number of books left standing follows
 * the current monster's health. Each frame, act compares the health fraction with topIndex, the
 * highest book still standing. It sends every book above the new limit upward while fading it out.
 * Bus events reset the row on NEW_MONSTER and drop all standing books on KILL_MONSTER. The
 * constructor subscribes and then replays NEW_MONSTER itself so the books start in place.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;

import java.util.Random;

// Библиотека
public class BookShelf extends Group implements GameEventListener {

    /**
     * The array order is also the shelf order: restoreBooks lays index 0 leftmost, and drops start
     * from the highest index.
     */
    Actor[] books = new Actor[45];
    /**
     * Highest index of a book still on the shelf; -1 means none stand, so both drop loops do
     * nothing.
     */
    int topIndex = books.length - 1;

    public BookShelf() {

        Image shelf = new Image(Assets.atlas.findRegion("shelf_big"));
        setSize(shelf.getWidth(), 45);

        Image background = new TextBackground(233, 40);
        background.setPosition(getWidth() / 2 - background.getWidth() / 2, 5);

        // The background is added before the shelf so the shelf image draws over it; the books are
        // added later and draw above both.
        addActor(background);
        addActor(shelf);

        Random random = new Random();

        for (int i = 0; i < books.length; i++) {
            // random.nextInt(4) + 1 gives 1 to 4, so each book uses one of the regions book_01 to
            // book_04.
            Image book = new Image(Assets.atlas.findRegion("book_0"
                    + (random.nextInt(4) + 1)));
            books[i] = book;
            addActor(book);
        }
        GameEventBus.subscribe(this, GameEvent.NEW_MONSTER, GameEvent.KILL_MONSTER);
        onEvent(GameEvent.NEW_MONSTER);
    }

    // Уронить оставшиеся книги при убийстве монстра
    private void dropBooks() {
        for (int i = topIndex; i >= 0; i--) {
            // stepY is 5 to 19 pixels and time 0.2 to 0.3 seconds, drawn anew for each book so
            // they do not move in step.
            int stepY = (int) (Math.random() * 15 + 5);
            float time = (float) (Math.random() * 0.1f + 0.2f);
            books[i].addAction(Actions.parallel(
                    Actions.moveBy(0, stepY, time),
                    Actions.alpha(0, time)
            ));
        }
    }

    // Вернуть все книги на полку при появлении нового монстра
    private void restoreBooks() {
        // Перерисовать все книги
        topIndex = books.length - 1;
        int nx = 20;
        for (int i = 0; i < books.length; i++) {
            // Clearing first stops any unfinished rise or fade, which would otherwise carry the
            // book off its slot again after it is placed.
            books[i].clearActions();
            books[i].addAction(Actions.sequence(
                    Actions.moveTo(nx, 11),
                    Actions.alpha(1)
            ));
            // Books sit side by side from x = 20 at y = 11, each at the previous x plus the width
            // of the one before, truncated to whole pixels.
            nx += (int) books[i].getWidth();
        }

    }

    @Override
    public void onEvent(GameEvent e) {
        if (e == GameEvent.NEW_MONSTER) {
            restoreBooks();
        } else if (e == GameEvent.KILL_MONSTER) {
            dropBooks();
        }
    }

    /**
     * drawIndex is (int)(hpFraction × 45) − 1: at half health (int)22.5 − 1 = 21, so books 22 to
     * 44 drop; at full health it is 44 and nothing drops; at zero health it is −1 and every book
     * drops. The loop adds actions only while drawIndex is below topIndex, so an unchanged health
     * value adds nothing.
     */
    @Override
    public void act(float delta) {
        // Обычное падение книг
        int drawIndex = (int) (ClickerGame.getLogic().getHpFraction() * books.length) - 1;
        // Уронить книги выше текущего индекса
        for (int i = topIndex; i > drawIndex; i--) {
            int stepY = (int) (Math.random() * 15 + 5);
            float time = (float) (Math.random() * 0.1f + 0.2f);
            books[i].addAction(Actions.parallel(
                    Actions.moveBy(0, stepY, time),
                    Actions.alpha(0, time)
            ));
        }
        // The new limit is stored so the next frame starts from here; after a restore, topIndex is
        // 44 again and the first frame drops whatever lies above the current health.
        topIndex = drawIndex;

        // super.act runs the queued move and fade actions of the child books.
        super.act(delta);
    }

}
