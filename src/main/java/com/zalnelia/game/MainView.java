package com.zalnelia.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Solitaire board: Klondike from a shuffled deck, played by taps and drawn by the view itself.
 * Piles 0 and 1 are the stock and the waste, 2 to 5 the foundations, 6 to 12 the tableau; on
 * screen the stock and waste stand top left, the foundations top right, the tableau below.
 */
public class MainView extends View {
    /**
     * Pile numbers index piles. Range tests such as pile >= TABLEAU and pile < FOUNDATION rely on
     * this order, and the seven tableau piles 6 to 12 make PILES 13.
     */
    static final int STOCK = 0, WASTE = 1, FOUNDATION = 2, TABLEAU = 6, PILES = 13;
    /**
     * Indexed by rank - 1, so rank must stay within 1 to 13.
     */
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    // Spades, hearts, diamonds, clubs: suits 1 and 2 are red.
    private static final String SUITS = "\u2660\u2665\u2666\u2663";

    /** Rank 1 (Ace) to 13 (King), suit 0 to 3, and whether the card lies face up. */
    static class Card {
        final int rank;
        final int suit;
        /**
         * This is false until set, so every new card lies face down.
         */
        boolean up;

        Card(int rank, int suit) {
            this.rank = rank;
            this.suit = suit;
        }

        boolean red() {
            return suit == 1 || suit == 2;
        }
    }

    /**
     * One list per pile number; the last element of each list is its top card.
     */
    final List<List<Card>> piles = new ArrayList<>();
    /**
     * -1 means nothing is selected; selIndex counts only while selPile is 0 or more.
     */
    int selPile = -1;
    int selIndex;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The board holds a full deal before its first draw or touch.
        restart();
    }

    /**
     * Deals a new game: seven tableau piles of 1 to 7 cards with the top card face up, the rest
     * face down in the stock.
     */
    public void restart() {
        List<Card> deck = new ArrayList<>();
        for (int suit = 0; suit < 4; suit++) {
            for (int rank = 1; rank <= 13; rank++) {
                deck.add(new Card(rank, suit));
            }
        }
        Collections.shuffle(deck);
        piles.clear();
        for (int p = 0; p < PILES; p++) {
            piles.add(new ArrayList<Card>());
        }
        // Cards come off the end of the shuffled deck. 1 + 2 + ... + 7 = 28 go to the tableau,
        // leaving 24 for the stock.
        for (int t = 0; t < 7; t++) {
            for (int n = 0; n <= t; n++) {
                piles.get(TABLEAU + t).add(deck.remove(deck.size() - 1));
            }
            top(TABLEAU + t).up = true;
        }
        // The stock keeps the deck's remaining order, and its last card is turned first.
        piles.get(STOCK).addAll(deck);
        // The old selection indices would point into the new deal.
        selPile = -1;
        invalidate();
    }

    /**
     * Null for an empty pile.
     */
    Card top(int pile) {
        List<Card> cards = piles.get(pile);
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    /** Turns one stock card face up onto the waste; on an empty stock turns the waste back over. */
    void turnStock() {
        List<Card> stock = piles.get(STOCK);
        List<Card> waste = piles.get(WASTE);
        if (!stock.isEmpty()) {
            Card card = stock.remove(stock.size() - 1);
            card.up = true;
            waste.add(card);
        } else {
            // Reversing puts the first card turned back on top, so every pass turns the cards in
            // the same order. With both stock and waste empty, nothing changes.
            Collections.reverse(waste);
            for (Card card : waste) {
                card.up = false;
            }
            stock.addAll(waste);
            waste.clear();
        }
    }

    /**
     * The tableau builds down in alternating colours and only a King starts an empty pile; a
     * foundation builds up by suit from the Ace, one card at a time.
     */
    boolean accepts(int pile, Card card, int count) {
        Card top = top(pile);
        if (pile >= TABLEAU) {
            // Any number of cards may land on the tableau. The top card must be face up, one rank
            // higher and of the other colour, e.g. a red 6 onto a black 7.
            return top == null ? card.rank == 13 : top.up && top.red() != card.red() && top.rank == card.rank + 1;
        }
        // Stock and waste (below FOUNDATION) never accept cards. A foundation is not tied to a
        // suit: any Ace starts an empty one.
        return pile >= FOUNDATION && count == 1
                && (top == null ? card.rank == 1 : top.suit == card.suit && top.rank + 1 == card.rank);
    }

    /** Moves the card at index of pile from, with the cards on it, onto pile to when the rules allow. */
    void move(int from, int index, int to) {
        List<Card> source = piles.get(from);
        // This is a view of source, and clearing it below removes the moved cards from the source
        // pile. It must therefore be copied to the target first.
        List<Card> run = source.subList(index, source.size());
        // index must lie within the pile, since run.get(0) reads the moved card.
        if (from == to || !accepts(to, run.get(0), run.size())) {
            return;
        }
        piles.get(to).addAll(run);
        run.clear();
        // Turns up the tableau card that the move uncovers.
        if (from >= TABLEAU && !source.isEmpty()) {
            top(from).up = true;
        }
        // The game is won when all 52 cards lie on the foundations. The cast requires the view to
        // sit inside a MainActivity.
        int done = 0;
        for (int f = FOUNDATION; f < TABLEAU; f++) {
            done += piles.get(f).size();
        }
        if (done == 52) {
            ((MainActivity) getContext()).onClickGameover(this);
        }
    }

    /**
     * A tap on the stock turns it. Otherwise a held selection moves to the tapped pile when the
     * rules allow and is dropped either way; with none, a face-up card is selected with the cards
     * on it.
     */
    void tap(float x, float y) {
        int pile = pileAt(x, y);
        // A stock tap also drops any held selection.
        if (pile == STOCK) {
            selPile = -1;
            turnStock();
        } else if (selPile >= 0) {
            int from = selPile;
            // Cleared before the move, so a refused move drops the selection as well.
            selPile = -1;
            // A tap on the empty place (-1) only drops the selection.
            if (pile >= 0) {
                move(from, selIndex, pile);
            }
        } else if (pile >= 0) {
            List<Card> cards = piles.get(pile);
            // Later tableau cards overlap earlier ones, so the search goes down from the top card
            // until the tap lies at or below a card's top edge. Other piles select only their top
            // card. An empty pile gives -1 and selects nothing.
            int index = cards.size() - 1;
            while (pile >= TABLEAU && index > 0 && y < cardY(pile, index)) {
                index--;
            }
            // Face-down cards can't be selected.
            if (index >= 0 && cards.get(index).up) {
                selPile = pile;
                selIndex = index;
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acting on ACTION_DOWN alone gives one tap per touch. Returning true keeps the rest of
        // the gesture coming here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tap(event.getX(), event.getY());
        }
        return true;
    }

    private float column() {
        // Seven equal columns span the view. With a width of 700, a column is 100 and a card 90 by
        // 126.
        return getWidth() / 7f;
    }

    private float cardWidth() {
        return column() * 0.9f;
    }

    private float cardHeight() {
        return cardWidth() * 1.4f;
    }

    /** The pile under a point, or -1 for the empty place between the waste and the foundations. */
    int pileAt(float x, float y) {
        // Clamped to 0 to 6, so a touch at the right edge still finds column 6.
        int col = Math.max(0, Math.min(6, (int) (x / column())));
        // Everything from the top of the tableau row downwards belongs to that column's tableau
        // pile.
        if (y >= cardY(TABLEAU, 0)) {
            return TABLEAU + col;
        }
        // Columns 0 and 1 are the stock and the waste, column 2 is empty, and columns 3 to 6 are
        // foundations 2 to 5. Column 4 gives pile 3.
        return col < 2 ? col : col == 2 ? -1 : FOUNDATION + col - 3;
    }

    float pileX(int pile) {
        // This is the inverse of pileAt: foundations shift one column right, past the empty one.
        // Pile 3 goes to column 4, and pile 8 to column 2.
        int col = pile < FOUNDATION ? pile : pile < TABLEAU ? pile + 1 : pile - TABLEAU;
        // A margin of 0.05 column on each side of the 0.9 card width centres the card.
        return col * column() + column() * 0.05f;
    }

    /** Tableau cards fan downwards, closer together when a pile would run off the board. */
    float cardY(int pile, int index) {
        float gap = column() * 0.05f;
        if (pile < TABLEAU) {
            // The top row draws all of a pile's cards stacked at one spot.
            return gap;
        }
        // With a column of 100, the gap is 5 and the card height 126, so the tableau starts at
        // 141.
        float first = cardHeight() + 3 * gap;
        int count = piles.get(pile).size();
        // The fan step is a quarter card, shrunk so the last card ends one gap above the bottom.
        // With a height of 1000 and 30 cards, (1000 - 141 - 126 - 5) / 29 is about 25.1, which is
        // under 31.5. Math.max keeps a pile of 0 or 1 card from dividing by zero or less.
        // Positions depend on the pile's current size, so they shift as cards come and go.
        float step = Math.min(cardHeight() / 4, (getHeight() - first - cardHeight() - gap) / Math.max(1, count - 1));
        return first + index * step;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cardWidth() / 10;
        paint.setTextSize(cardWidth() / 3);
        for (int p = 0; p < PILES; p++) {
            List<Card> cards = piles.get(p);
            float x = pileX(p);
            // Every pile's outline is drawn, so an empty place stays visible.
            rect.set(x, cardY(p, 0), x + cardWidth(), cardY(p, 0) + cardHeight());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(rect, radius, radius, paint);
            // Top-row piles draw only their top card. The tableau draws from the bottom up, so
            // later cards cover earlier ones. An empty pile draws nothing.
            for (int i = p < TABLEAU ? Math.max(0, cards.size() - 1) : 0; i < cards.size(); i++) {
                Card card = cards.get(i);
                float y = cardY(p, i);
                rect.set(x, y, x + cardWidth(), y + cardHeight());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(card.up ? Color.WHITE : Color.rgb(21, 101, 192));
                canvas.drawRoundRect(rect, radius, radius, paint);
                // The whole selected run, from selIndex up, gets the highlight.
                boolean selected = p == selPile && i >= selIndex;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(selected ? 6 : 1);
                paint.setColor(selected ? Color.rgb(255, 193, 7) : Color.DKGRAY);
                canvas.drawRoundRect(rect, radius, radius, paint);
                if (card.up) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(card.red() ? Color.RED : Color.BLACK);
                    // Rank and suit are drawn in the top-left corner.
                    canvas.drawText(RANKS[card.rank - 1] + SUITS.charAt(card.suit), x + radius / 2, y + cardWidth() / 3, paint);
                }
            }
        }
    }
}
