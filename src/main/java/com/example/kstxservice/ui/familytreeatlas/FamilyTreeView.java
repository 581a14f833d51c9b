/*
 * Lays out and draws a family tree around one focus member in five rows: grandparents, parents,
 * the focus row with siblings and spouses, children with their spouses, and grandchildren.
 * setFamilyMember rebuilds the Card children, each with a fractional column and a row, and records
 * couple and parent-to-child links. onMeasure sizes every card from the current scale, onLayout
 * turns column and row into pixels using a shared offset, and onDraw draws the links from the
 * laid-out card bounds. Zoom calls and drag gestures only change scale and offset, then request a
 * new layout and drawing.
 */
package com.example.kstxservice.ui.familytreeatlas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.familyatlasutils.OnFamilySelectListener;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 家谱图：焦点成员居中，上面两代（父母、祖父母），同辈（兄弟姐妹、配偶），下面两代（子女及其配偶、孙辈），
 * 每人一张卡片（头像、姓名，焦点成员突出显示），代与代之间连线。点击卡片回调OnFamilySelectListener；
 * 可放大、缩小、拖动，lockRefresh回到焦点成员。
 */
public class FamilyTreeView extends ViewGroup {
    /** 卡片大小与间距（dp，缩放前） */
    private static final float CARD_W = 72, CARD_H = 92, GAP_X = 16, GAP_Y = 48;
    /**
     * Zoom bounds and the per-step factor; starting from 1, three enlarges give 1.25, 1.5625 and
     * about 1.95, and the fourth is clamped to 2.
     */
    private static final float MIN_SCALE = 0.5f, MAX_SCALE = 2f, STEP = 1.25f;
    private final float density;
    private final int touchSlop;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Every card in creation order; the cards are also the view's children, so both must be
     * cleared together.
     */
    private final List<Card> cards = new ArrayList<>();
    /** 夫妻连线 */
    private final List<Card[]> couples = new ArrayList<>();
    /** 父母到子女的连线：{父或母, 另一方或null, 子女} */
    private final List<Card[]> descents = new ArrayList<>();
    /**
     * offsetX is the pixel X of column 0's center and offsetY the pixel top of row 0; lastX and
     * lastY hold the previous touch point for drag deltas.
     */
    private float scale = 1, offsetX, offsetY, lastX, lastY;
    /**
     * needCenter asks the next layout to put the focus card in the middle; it stays set until the
     * view has a width.
     */
    private boolean needCenter, dragging;
    private Card focus;
    private OnFamilySelectListener onFamilySelectListener;

    public FamilyTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#8D6E63"));
        // A ViewGroup skips onDraw by default. This enables it so the lines are drawn, and since
        // they are drawn before the children, cards cover any line that runs behind them.
        setWillNotDraw(false);
    }

    public void setOnFamilySelectListener(OnFamilySelectListener listener) {
        onFamilySelectListener = listener;
    }

    /** 以member为焦点重新画家谱（member由FamilyLiteOrm.getFamilyTreeById设置好亲属） */
    public void setFamilyMember(FamilyMember member) {
        // Views and all link lists are cleared first, so a null member leaves an empty tree.
        removeAllViews();
        cards.clear();
        couples.clear();
        descents.clear();
        focus = null;
        if (member != null) {
            // The focus sits at column 0 of row 2; spouses follow at columns 1, 2 and onward to
            // its right.
            focus = add(member, 0, 2);
            List<Card> spouses = new ArrayList<>();
            for (FamilyMember spouse : list(member.getSpouses())) {
                spouses.add(add(spouse, spouses.size() + 1, 2));
                couples.add(new Card[]{focus, spouses.get(spouses.size() - 1)});
            }
            List<Card> siblings = new ArrayList<>();
            siblings.add(focus);
            for (FamilyMember brother : list(member.getBrothers())) {
                // Siblings go leftwards: the list already holds the focus, so the first brother
                // gets column -1 and the next gets -2.
                siblings.add(add(brother, -siblings.size(), 2));
            }
            // Parents link to the focus and to every sibling, since all of them are passed in as
            // children.
            Card[] parents = addParents(member.getFather(), member.getMother(), 0, 1, siblings);
            for (Card parent : parents) {
                if (parent != null) {
                    List<Card> one = new ArrayList<>();
                    one.add(parent);
                    // Grandparents are centered half a column outward from each parent. A father
                    // at -0.5 gets them at -1.5 and -0.5, and a mother at 0.5 gets them at 0.5 and
                    // 1.5. A lone parent at 0 keeps them at -0.5 and 0.5, because signum(0) is 0.
                    // They appear only when the parent member carries its own father or mother.
                    addParents(parent.member.getFather(), parent.member.getMother(), parent.x + Math.signum(parent.x) / 2, 0, one);
                }
            }
            addChildren(member, spouses);
        }
        // New cards start at the default padding and text size, so the current scale is applied to
        // them here.
        applyScale();
        needCenter = true;
        requestLayout();
        invalidate();
    }

    public void doEnlarge() {
        zoom(STEP);
    }

    public void doShrinkDown() {
        zoom(1 / STEP);
    }

    /** 焦点成员回到中间 */
    public void lockRefresh() {
        needCenter = true;
        requestLayout();
        invalidate();
    }

    private Card add(FamilyMember member, float x, int row) {
        Card card = new Card(member, x, row);
        cards.add(card);
        addView(card);
        return card;
    }

    /** 父母（一方或双方）画在row行、以centerX为中间，连到children */
    private Card[] addParents(FamilyMember father, FamilyMember mother, float centerX, int row, List<Card> children) {
        // parents[1] stays null for a single parent, and onDraw reads that as a line dropping from
        // the card's bottom instead of from the couple line.
        Card[] parents = new Card[2];
        if (father != null && mother != null) {
            parents[0] = add(father, centerX - 0.5f, row);
            parents[1] = add(mother, centerX + 0.5f, row);
            couples.add(parents);
        } else if (father != null || mother != null) {
            parents[0] = add(father != null ? father : mother, centerX, row);
        }
        if (parents[0] != null) {
            for (Card child : children) {
                descents.add(new Card[]{parents[0], parents[1], child});
            }
        }
        return parents;
    }

    /** 子女（与配偶所生的按配偶顺序在前）及其配偶，孙辈在各子女下面 */
    private void addChildren(FamilyMember member, List<Card> spouses) {
        List<FamilyMember> children = new ArrayList<>();
        // Orders children by the sequence of getChildrenHasMF, matched by member id, then appends
        // the rest; entries found only in getChildrenHasMF are not added.
        for (FamilyMember withSpouse : list(member.getChildrenHasMF())) {
            for (FamilyMember child : list(member.getChildren())) {
                if (child.getMemberId().equals(withSpouse.getMemberId())) children.add(child);
            }
        }
        for (FamilyMember child : list(member.getChildren())) {
            if (!children.contains(child)) children.add(child);
        }
        float[] widths = new float[children.size()];
        float total = 0;
        for (int i = 0; i < children.size(); i++) {
            FamilyMember child = children.get(i);
            // Each child's slot is as wide, in columns, as the wider of its couple (itself plus
            // its spouses) and its row of grandchildren.
            widths[i] = Math.max(1 + list(child.getSpouses()).size(), list(child.getChildren()).size());
            total += widths[i];
        }
        // Centers the whole block of children under the middle of the focus and its spouses, which
        // is column spouses.size()/2.
        float left = spouses.size() / 2f - total / 2f;
        for (int i = 0; i < children.size(); i++) {
            FamilyMember child = children.get(i);
            List<FamilyMember> childSpouses = list(child.getSpouses());
            // Worked case: a focus with one spouse has child A (no spouse, no kids, width 1) and
            // child B (one spouse, three kids, width 3), so total is 4 and left is -1.5. A lands
            // at -1, B at 0.5 with its spouse at 1.5, and B's children at 0, 1 and 2, centered
            // under B's couple.
            Card childCard = add(child, left + (widths[i] - 1 - childSpouses.size()) / 2 + 0.5f, 3);
            descents.add(new Card[]{focus, partner(child, member, spouses), childCard});
            List<Card> childSpouseCards = new ArrayList<>();
            for (FamilyMember spouse : childSpouses) {
                childSpouseCards.add(add(spouse, childCard.x + childSpouseCards.size() + 1, 3));
                couples.add(new Card[]{childCard, childSpouseCards.get(childSpouseCards.size() - 1)});
            }
            List<FamilyMember> grandchildren = list(child.getChildren());
            for (int k = 0; k < grandchildren.size(); k++) {
                Card grandchild = add(grandchildren.get(k), left + (widths[i] - grandchildren.size()) / 2 + 0.5f + k, 4);
                descents.add(new Card[]{childCard, partner(grandchildren.get(k), child, childSpouseCards), grandchild});
            }
            left += widths[i];
        }
    }

    /** 孩子的另一位家长，在parent的配偶卡片中找 */
    private Card partner(FamilyMember kid, FamilyMember parent, List<Card> spouses) {
        // The other parent is the mother id when parent is the kid's father, else the father id.
        // Null is returned when that id is empty or matches no spouse card, which leaves a line
        // from the parent alone.
        String other = parent.getMemberId().equals(kid.getFather_id()) ? kid.getMother_id() : kid.getFather_id();
        for (Card spouse : spouses) {
            if (!StrUtil.isEmpty(other) && other.equals(spouse.member.getMemberId())) return spouse;
        }
        return null;
    }

    private static List<FamilyMember> list(List<FamilyMember> members) {
        // Returns a new empty list for null so callers can loop and count without checks; that
        // empty list is not stored back.
        return members == null ? new ArrayList<FamilyMember>() : members;
    }

    private void zoom(float factor) {
        // Scales around the view center, moving the offsets so the point at the center stays put.
        // For example, scale 1 to 1.25 with a center of 540 and offsetX 40 gives 540 - 500 * 1.25
        // = -85. At a bound, next equals scale and nothing moves.
        float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        offsetX = cx - (cx - offsetX) * next / scale;
        offsetY = cy - (cy - offsetY) * next / scale;
        scale = next;
        applyScale();
        requestLayout();
        invalidate();
    }

    private void applyScale() {
        linePaint.setStrokeWidth(1.5f * density * scale);
        for (Card card : cards) {
            // Padding, name size and line width follow the scale; card width and height come from
            // onMeasure.
            int pad = (int) (4 * density * scale);
            card.setPadding(pad, pad, pad, pad);
            card.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * density * scale);
        }
    }

    /**
     * Pixels per dp at the current zoom; every layout distance is dp times this.
     */
    private float unit() {
        return density * scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every card gets an exact size of CARD_W by CARD_H dp times the zoom; the view itself
        // just takes the size its parent offers.
        int w = MeasureSpec.makeMeasureSpec((int) (CARD_W * unit()), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec((int) (CARD_H * unit()), MeasureSpec.EXACTLY);
        for (Card card : cards) {
            card.measure(w, h);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centering waits until the view has been sized. The focus column's center goes to the
        // horizontal middle, and the middle of the focus row goes to the vertical middle.
        if (needCenter && focus != null && getWidth() > 0) {
            offsetX = getWidth() / 2f - focus.x * (CARD_W + GAP_X) * unit();
            offsetY = getHeight() / 2f - (focus.row * (CARD_H + GAP_Y) + CARD_H / 2) * unit();
            needCenter = false;
        }
        for (Card card : cards) {
            // Column x maps to a card center at offsetX + x * (CARD_W + GAP_X) units, so half a
            // card width is subtracted for the left edge; rows are stacked every CARD_H + GAP_Y.
            int left = (int) (offsetX + (card.x * (CARD_W + GAP_X) - CARD_W / 2) * unit());
            int top = (int) (offsetY + card.row * (CARD_H + GAP_Y) * unit());
            card.layout(left, top, left + card.getMeasuredWidth(), top + card.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        for (Card[] couple : couples) {
            path.moveTo(couple[0].centerX(), couple[0].centerY());
            // Couple lines are horizontal, at the first card's center height, from its center to
            // its partner's center.
            path.lineTo(couple[1].centerX(), couple[0].centerY());
        }
        for (Card[] d : descents) {
            float x = d[1] == null ? d[0].centerX() : (d[0].centerX() + d[1].centerX()) / 2;
            // The horizontal bus sits halfway through the gap above the child's row. Each link
            // drops from the parents to the bus, runs across to the child's center and goes down
            // to its top.
            float bus = d[2].getTop() - GAP_Y * unit() / 2;
            // With two parents the drop starts on the couple line between them; with one parent it
            // starts at that card's bottom edge.
            path.moveTo(x, d[1] == null ? d[0].getBottom() : d[0].centerY());
            path.lineTo(x, bus);
            path.lineTo(d[2].centerX(), bus);
            path.lineTo(d[2].centerX(), d[2].getTop());
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - lastX, event.getY() - lastY) > touchSlop) {
            // Once movement passes the touch slop, the gesture is taken from the cards, so a
            // smaller movement stays a tap and reaches the card's click listener.
            dragging = true;
        }
        return dragging;
    }

    /** 拖动家谱 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Pans by the distance moved since the last event. When no card took the down event,
            // the gesture arrives here directly, and returning true keeps the rest of it coming.
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            requestLayout();
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** 一个成员的卡片 */
    private class Card extends LinearLayout {
        final FamilyMember member;
        /**
         * Column in units of card width plus gap, fractional for centered parents and children;
         * the row runs from 0 for grandparents to 4 for grandchildren.
         */
        final float x;
        final int row;
        final TextView name;

        Card(final FamilyMember member, float x, int row) {
            super(FamilyTreeView.this.getContext());
            this.member = member;
            this.x = x;
            this.row = row;
            setOrientation(VERTICAL);
            ImageView photo = new ImageView(getContext());
            addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            name = new TextView(getContext());
            name.setText(StrUtil.isEmpty(member.getUsername()) ? "未知" : member.getUsername());
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setTextColor(getResources().getColor(R.color.text_dark));
            addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Selected members get a warm fill and a thicker accent border. Corner radius and
            // border width use density alone, so they do not follow the zoom.
            setSelected(member.isSelect());
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(6 * density);
            background.setColor(member.isSelect() ? Color.parseColor("#FDEBD0") : Color.WHITE);
            background.setStroke((int) ((member.isSelect() ? 3 : 1) * density),
                    getResources().getColor(member.isSelect() ? R.color.colorAccent : R.color.text_gray));
            setBackground(background);
            if (StrUtil.isEmpty(member.getUser_img())) {
                photo.setImageResource(R.drawable.user_img);
            } else {
                GlideUtil.setImgCircle(photo, getContext(), "http://img.example/" + member.getUser_img(), R.drawable.user_img);
            }
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the member and the tapped card to the listener; nothing happens when
                    // none is set.
                    if (onFamilySelectListener != null) onFamilySelectListener.onFamilySelect(Card.this.member, v);
                }
            });
        }

        /**
         * Based on the current layout bounds, so it is only meaningful after onLayout.
         */
        float centerX() {
            return (getLeft() + getRight()) / 2f;
        }

        float centerY() {
            return (getTop() + getBottom()) / 2f;
        }
    }
}
