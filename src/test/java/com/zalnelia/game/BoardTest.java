/*
 * Drives MainView's Klondike rules through real touch events on the board of a running
 * MainActivity. Each test empties every pile, lays a known position, taps, then checks pile sizes
 * and top cards. The last test follows a win into ResultActivity and back through its Restart and
 * Exit buttons.
 */
package com.zalnelia.game;

import static com.zalnelia.game.MainView.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    MainActivity game;
    MainView board;

    @Before
    public void setUp() {
        Host.registerTracks();
        game = GameScreenTest.openGame(true).get();
        board = (MainView) game.findViewById(R.id.main);
        // Emptying every pile after the random deal lets each test build an exact position of its
        // own.
        for (List<Card> pile : board.piles) {
            pile.clear();
        }
    }

    /** Lays cards given as rank * 10 + suit onto a pile: face up, or face down when negative. */
    void lay(int pile, int... cards) {
        // Example: 61 gives a face-up 6 of red suit 1, and -30 a face-down 3 of suit 0; the last
        // card laid is the top.
        for (int c : cards) {
            Card card = new Card(Math.abs(c) / 10, Math.abs(c) % 10);
            card.up = c > 0;
            board.piles.get(pile).add(card);
        }
    }

    void tap(int pile, int index) {
        // Touches 5 pixels inside the card's top corner. MainView.tap steps down from the top card
        // while the touch lies above a card's top edge, so this selects card index as long as the
        // fan step exceeds 5 pixels.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                board.pileX(pile) + 5, board.cardY(pile, index) + 5, 0));
    }

    int size(int pile) {
        return board.piles.get(pile).size();
    }

    @Test
    public void tableauBuildsDownInAlternatingColours() {
        lay(TABLEAU, -30, 70);
        lay(TABLEAU + 1, 61, 50);
        lay(TABLEAU + 2, 60);
        lay(TABLEAU + 4, 120, 41);
        lay(TABLEAU + 5, -20, 130);
        // Refused in turn: black 6 on black 7, red 4 on a 6, and a Queen run onto empty TABLEAU+3;
        // then taps on a face-down card and on an empty pile select nothing.
        tap(TABLEAU + 2, 0);
        tap(TABLEAU, 1);
        tap(TABLEAU + 4, 1);
        tap(TABLEAU + 2, 0);
        tap(TABLEAU + 4, 0);
        tap(TABLEAU + 3, 0);
        tap(TABLEAU, 0);
        tap(TABLEAU + 3, 0);
        assertEquals(2, size(TABLEAU));
        assertEquals(1, size(TABLEAU + 2));
        assertEquals(0, size(TABLEAU + 3));

        // The red 6 carries the 5 onto the black 7; the King then fills the emptied pile, and the
        // face-down 2 it leaves on TABLEAU+5 is turned up.
        tap(TABLEAU + 1, 0);
        tap(TABLEAU, 1);
        assertEquals(4, size(TABLEAU));
        assertEquals(0, size(TABLEAU + 1));
        tap(TABLEAU + 5, 1);
        tap(TABLEAU + 1, 0);
        assertEquals(13, board.top(TABLEAU + 1).rank);
        assertTrue(board.top(TABLEAU + 5).up);
    }

    @Test
    public void foundationsBuildUpBySuitFromAceOneCardAtATime() {
        // A 2 cannot start an empty foundation, and a 2 of hearts with an Ace on it fails on the
        // Ace of hearts because foundations take one card at a time.
        lay(WASTE, 20);
        lay(TABLEAU, 21, 10);
        lay(TABLEAU + 1, 21, 10);
        lay(FOUNDATION + 1, 11);
        tap(WASTE, 0);
        tap(FOUNDATION, 0);
        assertEquals(0, size(FOUNDATION));
        tap(TABLEAU + 1, 0);
        tap(FOUNDATION + 1, 0);
        assertEquals(1, size(FOUNDATION + 1));

        // The Ace of spades starts foundation 0, which then refuses the uncovered 2 of hearts by
        // suit but takes the waste 2 of spades.
        tap(TABLEAU, 1);
        tap(FOUNDATION, 0);
        tap(TABLEAU, 0);
        tap(FOUNDATION, 0);
        assertEquals(1, size(FOUNDATION));
        tap(WASTE, 0);
        tap(FOUNDATION, 0);
        assertEquals(2, board.top(FOUNDATION).rank);
    }

    @Test
    public void stockTurnsOneCardAndRecyclesWaste() {
        lay(STOCK, -10, -20, -30);
        tap(STOCK, 0);
        assertEquals(2, size(STOCK));
        assertTrue(board.top(WASTE).up);
        assertEquals(3, board.top(WASTE).rank);
        // The third tap finds the stock empty and turns the waste of 3, 2, Ace back over, leaving
        // the 3 on top face down.
        tap(STOCK, 0);
        tap(STOCK, 0);
        tap(STOCK, 0);
        assertEquals(0, size(WASTE));
        assertEquals(3, board.top(STOCK).rank);
        assertFalse(board.top(STOCK).up);
    }

    @Test
    public void otherTapDropsSelection() {
        lay(TABLEAU, 70);
        lay(TABLEAU + 1, 61);
        tap(TABLEAU + 1, 0);
        // At 2.5 columns in the top row, pileAt returns -1, so the held 6 is dropped unmoved and
        // the next tap only selects the 7.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, board.getWidth() * 2.5f / 7, 5, 0));
        tap(TABLEAU, 0);
        assertEquals(1, size(TABLEAU));
    }

    @Test
    public void restartDealsFreshFullGame() {
        Host.click(game, "Restart");
        assertEquals(24, size(STOCK));
        assertEquals(0, size(WASTE) + size(FOUNDATION));
        for (int t = 0; t < 7; t++) {
            assertEquals(t + 1, size(TABLEAU + t));
            assertTrue(board.top(TABLEAU + t).up);
            assertFalse(t > 0 && board.piles.get(TABLEAU + t).get(t - 1).up);
        }
    }

    @Test
    public void lastCardOnFoundationsOpensResultThenRestartOrExit() {
        // Suit 0 stops at its Queen, giving 51 cards, so moving its King brings the foundations to
        // 52 and move calls onClickGameover.
        for (int suit = 0; suit < 4; suit++) {
            for (int rank = 1; rank <= (suit == 0 ? 12 : 13); rank++) {
                lay(FOUNDATION + suit, rank * 10 + suit);
            }
        }
        lay(TABLEAU, 130);
        tap(TABLEAU, 0);
        tap(FOUNDATION, 0);
        Intent request = shadowOf(game).getNextStartedActivity();
        assertNull(game.timer);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, request).setup().get();
        assertEquals(((TextView) game.findViewById(R.id.time)).getText(),
                ((TextView) result.findViewById(R.id.completetime)).getText().toString());

        Host.click(result, "Restart");
        shadowOf(game).receiveResult(request, shadowOf(result).getResultCode(), null);
        assertEquals(0, game.seconds);
        assertEquals(24, size(STOCK));

        // Restart set the clock going again; stopping it matches the no-timer state that
        // assertQuitDialogResumesOrFinishes checks first.
        game.timerstop();
        result = Robolectric.buildActivity(ResultActivity.class, request).setup().get();
        Host.click(result, "Exit");
        shadowOf(game).receiveResult(request, shadowOf(result).getResultCode(), null);
        GameScreenTest.assertQuitDialogResumesOrFinishes(game);
    }
}
