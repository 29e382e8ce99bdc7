/*
 * Builds and paints a framed results panel for the golf game. The panel's layout and data depend
 * on GolfCanvas.ballMode (0 to 3) and on state. showResult loads the data: slot times through
 * loadTimes, a profile record, or ShotStats/SlotTable stats. It also sets the scroll position in
 * GolfCanvas's static cursor fields and computes the frame, the panel position and the title.
 * paint draws the frame and row numbers, then hands off to one draw method per mode, and each of
 * these reads the fields showResult filled. moveCursor moves the shared cursor and copies it into
 * rankOffset, which every scrolled draw method adds to its row index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResultPanel
{
    /**
     * Canvas whose static and instance state the panel reads. Text, font and measuring calls go
     * through it cast to GameContext.
     */
    GolfCanvas gameContext;
    Image summaryIcon;
    /**
     * Frames loaded from resource 21505 and attached to panelGfx by setParts. The height of frame
     * 2 sets rowHeight.
     */
    ImageSprite gfxFrames[];
    /**
     * Sheet from resource 21504. Sprite imageIndex is the panel body, and sprite 6 is the marker
     * drawn beside the current level's row.
     */
    SpriteSheet panelGfx;
    Settings entryData;
    /**
     * Set for every mode except 2. The same getStats object fills either this field or rankData,
     * depending on the mode.
     */
    ShotStats statsData;
    SlotTable rankData;
    /**
     * Outer frame bounds. showResult recomputes it on every call, and paint, the title trimming
     * and the side arrows all read it.
     */
    Rect rect;
    /**
     * Width of one table column: 48 for modes 0 and 1, 93 for mode 2 and 37 for mode 3.
     */
    int columnWidth;
    int rowHeight;
    int padding;
    /**
     * Top-left corner of the panel image inside rect. The title is centred in the gap between
     * rect.y and panelY.
     */
    int panelX;
    int panelY;
    /**
     * Index of the panel sprite in panelGfx, chosen from the mode and state: 0 to 2 for the
     * state-1 tables and 3 to 5 for the other views.
     */
    byte imageIndex;
    ObjectList timeVectors;
    /**
     * The next four arrays each hold one entry per slot (three). A value of 100 in minutes,
     * seconds or hundredths means the slot has no time, and the draw methods show it as a dash.
     */
    int minutes[];
    int seconds[];
    int hundredths[];
    int totalTime[];
    /**
     * Index of the first visible row. Row numbers and every per-row array lookup add it to the
     * on-screen row index.
     */
    int rankOffset;
    int scrollStep;
    /**
     * Minutes, seconds and milliseconds of the combined level time, from splitTime. It is set only
     * in mode 2 when rank data exists.
     */
    int summaryTime[];
    /**
     * In modes 0 and 2, state 2 selects the scrolled per-row views and state 1 selects the
     * three-slot tables. In mode 1, row numbers are drawn in every state.
     */
    int state;
    String name;
    /**
     * Font sprites from resource 1028. They are set as the font before any text is measured or
     * drawn.
     */
    private ImageSprite mSprites[];

    /**
     * Stores only the context. Sprites, images and layout are loaded lazily by showResult.
     */
    public ResultPanel(GolfCanvas gxContext)
    {
        gameContext = gxContext;
    }
    
    /**
     * Drops graphics and arrays. showResult reloads any null sprite or image and rebuilds rect, so
     * it must run again before the next paint.
     */
    public void release()
    {
        gfxFrames = null;
        panelGfx = null;
        rect = null;
        minutes = null;
        seconds = null;
        hundredths = null;
        totalTime = null;
        mSprites = null;
        summaryIcon = null;
    }

    /**
     * Prepares the panel for a result type (GolfCanvas.ballMode) and state. It loads times or
     * stats for profiles[j], sets the scroll offset, and computes the panel rectangle and the
     * title. Must run before paint, because paint relies on rect, panelGfx and the arrays set
     * here.
     */
    public void showResult(int state, Profile profiles[], int j)
    {
        // Resets the scroll offset. summaryTime is cleared so that a mode-2 view without rank data
        // leaves it null.
        this.state = state;
        rankOffset = 0;
        scrollStep = 5;
        summaryTime = null;
        String s = "";
        if(rect != null) rect = null;
        if(mSprites == null) mSprites = ResourceLoader.loadSprites(1028);
        if(summaryIcon == null) summaryIcon = ResourceLoader.getImage(2056);
        // The measured font height is used in paint and the draw methods to centre text vertically
        // within a row.
        GolfCanvas.fontHeight = gameContext.measureSprites(mSprites);
        // Nine rows are visible at once. Every row loop and the total-line position use this
        // window size.
        GolfCanvas.windowSize = 9;
        switch(GolfCanvas.ballMode)
        {
        case 0:
            // In state 1 the three-slot times are loaded and the table image 0 is used. Other
            // states show the scrolled per-hole view with image 3.
            if(this.state == 1)
            {
                loadTimes(profiles[j], GolfCanvas.ballMode);
                minutes = (int[])timeVectors.get(0);
                seconds = (int[])timeVectors.get(1);
                hundredths = (int[])timeVectors.get(2);
                totalTime = (int[])timeVectors.get(3);
                imageIndex = 0;
            } else
            {
                imageIndex = 3;
            }
            columnWidth = 48;
            break;

        case 1:
            if(this.state == 1)
            {
                // Reloads the profile record for the current levelType. The levelIndex read here
                // decides which row paint marks with sprite 6 (row number levelIndex + 1).
                profiles[j].delete();
                profiles[j].loadRecord(GolfCanvas.ballMode, GolfCanvas.levelType);
                GolfCanvas.levelIndex = profiles[j].valuesA[GolfCanvas.levelType];
            }
            imageIndex = 1;
            columnWidth = 48;
            break;

        case 2:
            if(this.state == 1)
            {
                loadTimes(profiles[j], GolfCanvas.ballMode);
                minutes = (int[])timeVectors.get(0);
                seconds = (int[])timeVectors.get(1);
                hundredths = (int[])timeVectors.get(2);
                totalTime = (int[])timeVectors.get(3);
                imageIndex = 2;
            } else
            {
                imageIndex = 5;
            }
            // Mode 2 uses a wider column so that formatted times like "01 : 05 : 030" fit.
            columnWidth = 93;
            break;

        case 3:
            // Mode 3 uses the same image and column width in every state, and loads no times here.
            imageIndex = 4;
            columnWidth = 37;
            break;
            
        default:
            break;
        }
        // The stats object is cast according to the mode: SlotTable for mode 2 and ShotStats
        // otherwise. A mismatched object makes the cast throw ClassCastException.
        entryData = profiles[j].getStats();
        if(GolfCanvas.ballMode != 2)
        {
            statsData = (ShotStats)entryData;
            // A stored power or speed of exactly 100 makes the profile recompute the stats before
            // they are shown.
            if(statsData != null)
                if(statsData.power == 100 || statsData.speed == 100)
                    profiles[j].recalcStats(statsData);
        } else
        {
            rankData = (SlotTable)entryData;
            if(rankData != null)
            {
                // The combined time is entry 0 of the three levelTimes arrays, plus entry 1 when
                // levelIndex is above 8. Each triple is converted by toMillis, and the sum is
                // split back into three parts.
                long extraMillis = 0L;
                if(GolfCanvas.levelIndex > 8)
                    extraMillis = GolfCanvas.toMillis((byte)GolfCanvas.levelTimesC[1], (byte)GolfCanvas.levelTimesB[1], (short)GolfCanvas.levelTimesA[1]);
                long totalMillis = extraMillis + GolfCanvas.toMillis((byte)GolfCanvas.levelTimesC[0], (byte)GolfCanvas.levelTimesB[0], (short)GolfCanvas.levelTimesA[0]);
                if(summaryTime == null) summaryTime = new int[3];
                summaryTime = GolfCanvas.splitTime(totalMillis);
            }
        }
        GolfCanvas.hasRightArrow = false;
        GolfCanvas.hasLeftArrow = false;
        // Scrolling is set up only for the views that moveCursor also scrolls: any state other
        // than 1, or mode 1 in any state.
        if(entryData != null && (this.state != 1 || GolfCanvas.ballMode == 1))
        {
            // updateCursor(0) refreshes firstVisible before it is copied into rankOffset.
            GolfCanvas.updateCursor(0);
            rankOffset = GolfCanvas.firstVisible;
            if(GolfCanvas.ballMode == 2 || GolfCanvas.ballMode == 3)
            {
                // For types 2 and 3 the cursor is pushed to at least 9. The exception is type 3
                // with levelVariant 2, which instead allows scrolling down.
                if(GolfCanvas.firstVisible > 9 - GolfCanvas.windowSize && GolfCanvas.firstVisible <= 8)
                    if(GolfCanvas.ballMode == 3)
                    {
                        if(GolfCanvas.levelVariant != 2)
                        {
                            if(GolfCanvas.firstVisible <= 9)
                                GolfCanvas.firstVisible = 9;
                        } else
                        {
                            GolfCanvas.hasLeftArrow = true;
                        }
                    } else
                    if(GolfCanvas.firstVisible <= 9)
                        GolfCanvas.firstVisible = 9;
                // Once the cursor rests at 9, the left arrow is cleared, except for mode 3 with
                // levelVariant 2, which keeps it.
                if(GolfCanvas.firstVisible == 9)
                {
                    GolfCanvas.hasLeftArrow = false;
                    if(GolfCanvas.ballMode == 3 && GolfCanvas.levelVariant == 2)
                        GolfCanvas.hasLeftArrow = true;
                }
            }
            // At the very first row the left arrow is always cleared.
            if(GolfCanvas.firstVisible == 0)
                GolfCanvas.hasLeftArrow = false;
            // At the last page, where exactly windowSize entries remain from the cursor, scrolling up
            // is disabled.
            if(GolfCanvas.totalCount - GolfCanvas.firstVisible == GolfCanvas.windowSize)
                GolfCanvas.hasRightArrow = false;
            // Copies the cursor again after the clamps above, so drawing uses the adjusted value.
            rankOffset = GolfCanvas.firstVisible;
        }
        if(gfxFrames == null) gfxFrames = ResourceLoader.loadSprites(21505);
        if(panelGfx == null) panelGfx = ResourceLoader.getResource(21504);
        // The frames are attached on every call, including when both resources were already
        // loaded.
        panelGfx.setParts(gfxFrames);
        // Space reserved at the screen bottom: a quarter of dataIdB is added to it plus 8. For
        // example, dataIdB 16 gives 16 + 4 + 8 = 28 px.
        int bottomSpace = GolfCanvas.dataIdB + (GolfCanvas.dataIdB >> 2) + 8;
        // Default horizontal and vertical margins around the panel image inside the frame.
        int marginX = 12;
        int marginY = 20;
        // Vertical room left after the bottom space, the panel image and 12 px for the title.
        // Example: height 320, bottomSpace 28, image 200 gives 320 - 28 - 200 - 12 = 80, so
        // marginY stays 20.
        int freeY = (GolfCanvas.screenHeight - bottomSpace - panelGfx.getSprite(imageIndex).getHeight(0)) - 12;
        int freeX = GolfCanvas.screenWidth - panelGfx.getSprite(imageIndex).getWidth(0);
        // The default margins are 20 px vertically and 12 px horizontally. They shrink when space
        // is tight. For example, freeY = 40 gives marginY = 12.
        if(freeY < 48) marginY = (freeY >> 1) - 8;
        // Example: screenWidth 176 and image width 160 give freeX 16, so marginX = 8 - 8 = 0 and
        // the frame hugs the image.
        if(freeX < 24) marginX = (freeX >> 1) - 8;
        // A negative marginY means the image cannot fit with margins. The frame height is then
        // capped at the space above the bottom area minus 8, instead of being grown from the image
        // height. The width is always the image width plus both margins.
        if(marginY < 0) rect = new Rect(panelGfx.getSprite(imageIndex).getWidth(0) + (marginX << 1), GolfCanvas.screenHeight - bottomSpace - 8);
        else rect = new Rect(panelGfx.getSprite(imageIndex).getWidth(0) + (marginX << 1), panelGfx.getSprite(imageIndex).getHeight(0) + (marginY << 1) + 12);
        // Subtraction binds tighter than shift, so this is (screenWidth - width) / 2, which
        // centres the frame horizontally.
        rect.x = GolfCanvas.screenWidth - rect.width >> 1;
        int bottomLimit = GolfCanvas.screenHeight - bottomSpace;
        // Centres the frame vertically, pushes it 8 px lower and takes its bottom edge. Example:
        // height 320 and frame 260 give 30 + 8 + 260 = 298. With bottomLimit 292 the frame is
        // moved up to end at 292, so rect.y = 32.
        int frameBottom = (GolfCanvas.screenHeight - rect.height >> 1) + 8 + rect.height;
        // This reduces frameBottom to exactly bottomLimit, so the frame never overlaps the
        // reserved bottom space.
        if(frameBottom > bottomLimit ) frameBottom -= frameBottom - bottomLimit;
        rect.y = frameBottom - rect.height;
        System.out.println(panelGfx.getSprite(4).getHeight(0));
        System.out.println(rect.height);
        // The image is always centred horizontally. Vertically it sits 12 px above the frame
        // bottom, leaving the space above for the title, except in mode 3 outside state 1, where
        // it is centred vertically.
        if(this.state == 1 && GolfCanvas.ballMode != 1)
        {
            panelX = rect.x + (rect.width - panelGfx.getSprite(imageIndex).getWidth(0) >> 1);
            panelY = rect.y + (rect.height - panelGfx.getSprite(imageIndex).getHeight(0) - 12);
        } else
        {
            panelX = rect.x + (rect.width - panelGfx.getSprite(imageIndex).getWidth(0) >> 1);
            if(GolfCanvas.ballMode == 3) panelY = rect.y + (rect.height - panelGfx.getSprite(imageIndex).getHeight(0) >> 1);
            else panelY = rect.y + (rect.height - panelGfx.getSprite(imageIndex).getHeight(0) - 12);
        }
        rowHeight = gfxFrames[2].getHeight(0);
        padding = 3;
        // Without a selected slot the title stays empty. Otherwise it is text 29, a colon and the
        // selected ball's name.
        if(GolfCanvas.selectedSlot != -1)
            s = (new StringBuffer(String.valueOf(((GameContext) gameContext).getText(29)))).append(": ").append(GolfCanvas.balls[GolfCanvas.selectedSlot].getName()).toString();
        ((GameContext) gameContext).setFont(mSprites);
        // shorten the title until it fits the panel width
        for(int titleWidth = ((GameContext) gameContext).stringWidth(s); titleWidth > rect.width; titleWidth = ((GameContext) gameContext).stringWidth(s))
            s = s.substring(0, s.length() - 1);

        name = s;
    }

    /**
     * Fills timeVectors with per-slot times for the profile and their running totals. mode selects
     * which profile fields are read, and types other than 0 and 2 load only slot 0 with no values.
     */
    private void loadTimes(Profile profile, int mode)
    {
        if(timeVectors != null)
        {
            for(int j = 0; j < timeVectors.size(); j++)
                timeVectors.remove(j);

            timeVectors = null;
        }
        // Each slot's minutes, seconds and milliseconds start at the 100 marker for no time, and
        // the running totals start at 0.
        byte slotCount = 3;
        timeVectors = new ObjectList(slotCount);
        int mins[] = new int[slotCount];
        int secs[] = new int[slotCount];
        int millis[] = new int[slotCount];
        int totals[] = new int[slotCount];
        for(byte slot = 0; slot < slotCount; slot++)
        {
            mins[slot] = 100;
            secs[slot] = 100;
            millis[slot] = 100;
            totals[slot] = 0;
        }

        int lastSlot = 0;
        switch(mode)
        {
        case 0:
            lastSlot = profile.selectedB;
            break;

        case 1:
        default:
            lastSlot = 0;
            break;

        case 2:
            lastSlot = profile.selectedD;
            break;
        }
        // Loads slots 0..lastSlot inclusive into 3-element arrays, so selectedB and selectedD must stay
        // at or below 2.
        for(byte slot = 0; slot <= lastSlot; slot++)
        {
            // Each slot is reloaded into the profile's fields before they are read, so the values
            // copied below belong to that slot.
            profile.delete();
            profile.loadTimes(GolfCanvas.ballMode, slot);
            switch(mode)
            {
            case 0:
                // A threshold of 100 means the slot has no result. In mode 0 only minutes and
                // seconds are summed, and totals[2] stays 0. The third value is later used in
                // drawTimeTable as a hudSprites index rather than as a time.
                if(profile.threshold != 100)
                {
                    mins[slot] = profile.extraB;
                    secs[slot] = profile.threshold;
                    millis[slot] = profile.extraC;
                    totals[0] += mins[slot];
                    totals[1] += secs[slot];
                }
                break;

            case 2:
                // A time counts as stored when its three parts sum above zero. An all-zero time
                // keeps the 100 markers and adds nothing to the totals.
                if(profile.bestTimeHigh + profile.bestTimeMid + profile.bestTimeLow > 0L)
                {
                    mins[slot] = profile.bestTimeHigh;
                    secs[slot] = profile.bestTimeMid;
                    millis[slot] = profile.bestTimeLow;
                    // carry milliseconds into seconds and seconds into minutes
                    for(; millis[slot] > 999; millis[slot] -= 1000)
                        secs[slot]++;

                    // Example: 1 min, 59 s, 1500 ms becomes 1, 60, 500 after the first loop, and
                    // 2, 0, 500 after this one.
                    for(; secs[slot] > 59; secs[slot] -= 60)
                        mins[slot]++;

                    totals[0] += mins[slot];
                    totals[1] += secs[slot];
                    totals[2] += millis[slot];
                }
                break;
            }
        }

        switch(mode)
        {
        case 0:
            break;

        case 2:
            // The totals are carried the same way. Example: 2, 75, 1200 becomes 2, 76, 200, and
            // then 3, 16, 200. Mode 0 totals are never carried.
            for(; totals[2] > 999; totals[2] -= 1000)
                totals[1]++;

            for(; totals[1] > 59; totals[1] -= 60)
                totals[0]++;

            break;
        }
        // The order matters: showResult reads indexes 0 to 3 back as minutes, seconds, hundredths
        // and totalTime.
        timeVectors.add(mins);
        timeVectors.add(secs);
        timeVectors.add(millis);
        timeVectors.add(totals);
        mins = null;
        secs = null;
        millis = null;
        totals = null;
    }

    /**
     * Paints four nested rounded rectangles, outermost first, so that each later fill leaves a
     * band of the previous colour around it. With i = 16, j = 4, and the white, blue, yellow and
     * inner fills extend 8, 6, 4 and 0 px beyond r on each side.
     */
    private void drawFrame(Graphics g, Rect r, int i)
    {
        int j = i >> 2;
        g.setColor(0xffffff);
        GameContext.fillRoundRect(g, r.x - (j << 1), r.y - (j << 1), r.width + (j << 2), r.height + (j << 2), 10, 10);
        g.setColor(0x01b9ff);
        GameContext.fillRoundRect(g, r.x - j - (j >> 1), (r.y - j - (j >> 1)), (r.width + (j << 1)) + j, (r.height + (j << 1)) + j, 10, 10);
        g.setColor(0xfcff00);
        GameContext.fillRoundRect(g, r.x - j, r.y - j, r.width + (j << 1), r.height + (j << 1), 10, 10);
        g.setColor(0xffd800);
        GameContext.fillRoundRect(g, r.x, r.y, r.width, r.height, 10, 10);
    }

    public void paint(Graphics g)
    {
        // Border step 16 gives 4 px bands, so the frame reaches 8 px outside rect.
        drawFrame(g, rect, 16);
        panelGfx.paint(g, imageIndex, panelX, panelY, 0);
        ((GameContext) gameContext).setFont(mSprites);
        int i = 0;
        // Baseline y of the header row: the panel top plus padding plus half of rowHeight +
        // fontHeight. Data rows are placed at multiples of rowHeight below it.
        int j = (panelY + padding + (rowHeight + GolfCanvas.fontHeight >> 1)) - i;
        // Horizontal centre of the first column. The other columns are placed at whole columnWidth
        // steps to the right of it.
        int k = panelX + (columnWidth >> 1);
        int l = 1;
        // Mode 2 starts its rows two rowHeights down instead of one, matching the (row + 2) rows
        // in drawBestSummary.
        if(GolfCanvas.ballMode == 2)  l = 2;
        if(state == 2 || GolfCanvas.ballMode == 1)
        {
            String s = null;
            Object obj = null;
            for(int row = 0; row < GolfCanvas.windowSize;)
            {
                s = null;
                // Row numbers start at 1 and follow the scroll offset. Example: rankOffset 9
                // numbers the rows 10 to 18.
                int rowNumber = (row + 1) + rankOffset;
                s = (new StringBuffer()).append(rowNumber).toString();
                // The row whose number equals levelIndex + 1 gets marker sprite 6 at the panel's
                // left edge. The marker is centred in its row and nudged 2 px right and 3 px down.
                if(rowNumber == GolfCanvas.levelIndex + 1)
                {
                    SheetSprite marker = panelGfx.getSprite(6);
                    int markerX = panelX + padding;
                    int extraY = 0;
                    int markerY = (panelY + padding + (row + l) * rowHeight + (rowHeight - marker.getHeight(0) >> 1)) + extraY;
                    Object obj1 = null;
                    panelGfx.paint(g, 6, markerX + 2, markerY + 3, 0);
                }
                ((GameContext) gameContext).drawString(g, s, k, j + (row + l) * rowHeight, 65);
                row++;
            }

        }
        switch(GolfCanvas.ballMode)
        {
        case 0:
            if(state == 2)
            {
                if(statsData != null) drawRaceSummary(g, k, j);
                break;
            }
            // The state-1 tables start from the panel top plus twice the padding and 2 px, and are
            // centred in the row height, instead of using the baseline j.
            drawTimeTable(g, k, ((panelY + (padding << 1)) - i) + 2 + (rowHeight - GolfCanvas.fontHeight >> 1));
            break;

        case 1:
            if(statsData != null) drawOpponentResults(g, k, j);
            break;

        case 2:
            if(state == 2)
            {
                if(rankData != null) drawBestSummary(g, k, j);
                break;
            }
            drawRanking(g,  k, ((panelY + (padding << 1)) - i) + 2 + (rowHeight - GolfCanvas.fontHeight >> 1));
            break;

        case 3:
            ((GameContext) gameContext).drawString(g, ((GameContext) gameContext).getText(128), k, j - l, 65);
            String s1 = null;
            Object obj2 = null;
            // One column is drawn per player up to playerCount, with names cut to 3 characters so
            // they fit the 37 px columns.
            for(int player = 0; player < GolfScreen.playerCount;)
            {
                String playerName = GolfCanvas.ballsBackup[player].getName();
                String shortName;
                if(playerName.length() > 3) shortName = playerName.substring(0, 3);
                else shortName = playerName;
                ((GameContext) gameContext).drawString(g, shortName, k + (player + 1) * columnWidth, j - l, 65);
                shortName = null;
                Object obj3 = null;
                player++;
            }

            ((GameContext) gameContext).drawString(g, ((GameContext) gameContext).getText(138), k, j + l + (GolfCanvas.windowSize + 1) * rowHeight, 65);
            if(statsData != null) drawLapGrid(g, k, j);
            break;

        default:
            break;
        }
        // Side arrows are drawn below the frame's bottom edge. The arrow flags come from
        // showResult and moveCursor.
        GolfCanvas.drawSideArrows(g, rect.y + rect.height, -1);
    }

    /**
     * Three-slot table for mode 0 in state 1. It has a slot column, two number columns headed by
     * texts 77 and 140, and an icon column headed by summaryIcon. Row 4 holds the totals.
     */
    private void drawTimeTable(Graphics g, int i, int j)
    {
        int k = 1;
        byte byte0 = 0;
        int l = -2;
        ((GameContext) gameContext).drawString(g, name, GolfCanvas.screenWidth >> 1, rect.y + ((panelY - rect.y) - GolfCanvas.fontHeight >> 1), 17);
        ((GameContext) gameContext).drawString(g, ((GameContext) gameContext).getText(139), i, j - padding, 17);
        ((GameContext) gameContext).drawString(g, ((GameContext) gameContext).getText(77), i + columnWidth, j - padding, 17);
        String s = ((GameContext) gameContext).getText(140);
        byte byte1 = 2;
        ((GameContext) gameContext).drawString(g, s, i + 2 * columnWidth, j - padding, 17);
        GameContext.drawImage(g, summaryIcon, (i + 3 * columnWidth) - 2, panelY + padding, 17);
        // Data rows sit 2 px higher than the header row.
        j -= 2;
        byte byte2 = 3;
        s = ((GameContext) gameContext).getText(138);
        byte byte3 = 4;
        ((GameContext) gameContext).drawString(g, s, i, j + 4 * rowHeight, 17);
        for(int i1 = 1; i1 <= 3; i1++)
        {
            byte byte4 = 1;
            ((GameContext) gameContext).drawString(g, (new StringBuffer(String.valueOf(i1))).toString(), i, j + i1 * rowHeight, 17);
            if(minutes[i1 - 1] == 100) ((GameContext) gameContext).drawString(g, "-", i + columnWidth, j + i1 * rowHeight, 17);
            else ((GameContext) gameContext).drawString(g, (new StringBuffer(String.valueOf(minutes[i1 - 1]))).toString(), i + columnWidth, j + i1 * rowHeight, 17);
            if(seconds[i1 - 1] == 100)
            {
                Object obj = null;
                byte byte5 = 2;
                ((GameContext) gameContext).drawString(g, "-", i + 2 * columnWidth, j + i1 * rowHeight, 17);
            } else
            {
                String s1 = (new StringBuffer(String.valueOf(seconds[i1 - 1]))).toString();
                byte byte6 = 2;
                ((GameContext) gameContext).drawString(g, s1, i + 2 * columnWidth, j + i1 * rowHeight, 17);
            }
            // The third value is drawn as a hudSprites icon picked directly by its value. It is
            // centred using the width of sprite 0.
            if(hundredths[i1 - 1] != 100)
            {
                byte byte7 = 3;
                int iconX = (i + 3 * columnWidth) - (gameContext.hudSprites[0].getWidth(0) >> 1);
                int iconY = j + i1 * rowHeight;
                gameContext.hudSprites[hundredths[i1 - 1]].draw(g, iconX, iconY, 0);
            } else
            {
                Object obj2 = null;
                byte byte8 = 3;
                ((GameContext) gameContext).drawString(g, "-", i + 3 * columnWidth, j + i1 * rowHeight, 17);
            }
        }

        // Only slot 0's seconds decide whether totals are shown. If slot 0 has no result, both
        // total columns show dashes.
        if(seconds[0] == 100)
        {
            Object obj3 = null;
            byte byte9 = 1;
            ((GameContext) gameContext).drawString(g, "-", i + columnWidth, j + 4 * rowHeight, 17);
            Object obj4 = null;
            byte byte10 = 2;
            ((GameContext) gameContext).drawString(g, "-", i + 2 * columnWidth, j + 4 * rowHeight, 17);
        } else
        {
            ((GameContext) gameContext).drawString(g, (new StringBuffer(String.valueOf(totalTime[0]))).toString(), i + columnWidth, j + 4 * rowHeight, 17);
            ((GameContext) gameContext).drawString(g, (new StringBuffer(String.valueOf(totalTime[1]))).toString(), i + 2 * columnWidth, j + 4 * rowHeight, 17);
        }
        // defaultValue 100 means no icon. Otherwise its icon comes from hudSprites 3 onward,
        // after the per-slot icons.
        byte status = GolfCanvas.balls[GolfCanvas.selectedSlot].defaultValue;
        if(status != 100)
        {
            int iconX = (i + 3 * columnWidth) - (gameContext.hudSprites[status + 3].getWidth(0) >> 1);
            int iconY = j + 4 * rowHeight - 2;
            gameContext.hudSprites[status + 3].draw(g, iconX, iconY, 0);
        }
    }

    /**
     * Mode 2 state-1 table with two columns, slot and time. k is the left edge of the first
     * column, and both columns are shifted right by a quarter of columnWidth.
     */
    private void drawRanking(Graphics g, int i, int j)
    {
        Object obj = null;
        int k = i - (columnWidth >> 1);
        ((GameContext) gameContext).drawString(g, name, GolfCanvas.screenWidth >> 1, rect.y + ((panelY - rect.y) - GolfCanvas.fontHeight >> 1), 17);
        ((GameContext) gameContext).drawString(g, ((GameContext) gameContext).getText(139), (k + (padding << 2)) + (columnWidth >> 2), j - padding, 17);
        ((GameContext) gameContext).drawString(g, ((GameContext) gameContext).getText(143), (k + columnWidth) + (columnWidth >> 2), j - padding, 17);
        ((GameContext) gameContext).drawString(g, ((GameContext) gameContext).getText(138), (k + (padding << 2)) + (columnWidth >> 2), j + 4 * rowHeight, 17);
        for(int i1 = 1; i1 <= 3; i1++)
        {
            ((GameContext) gameContext).drawString(g, (new StringBuffer(String.valueOf(i1))).toString(), (k + (padding << 2)) + (columnWidth >> 2), j + i1 * rowHeight, 17);
            if(minutes[i1 - 1] == 100)
            {
                ((GameContext) gameContext).drawString(g, " - ", (k + columnWidth) + (columnWidth >> 2), j + i1 * rowHeight, 17);
            } else
            {
                // Each time is prefixed with a dash. Example: 1, 5, 30 gives "-01 : 05 : 030".
                String s = (new StringBuffer("-")).append(formatTime(minutes[i1 - 1], seconds[i1 - 1], hundredths[i1 - 1])).toString();
                ((GameContext) gameContext).drawString(g, s, (k + columnWidth) + (columnWidth >> 2), j + i1 * rowHeight, 17);
                s = null;
            }
        }

        // As in drawTimeTable, the total depends only on whether slot 0 has a time.
        if(minutes[0] == 100)
        {
            ((GameContext) gameContext).drawString(g, "-", (k + columnWidth) + (columnWidth >> 2), j + 4 * rowHeight, 17);
        } else
        {
            String s1 = (new StringBuffer("-")).append(formatTime(totalTime[0], totalTime[1], totalTime[2])).toString();
            ((GameContext) gameContext).drawString(g, s1, (k + columnWidth) + (columnWidth >> 2), j + 4 * rowHeight, 17);
            s1 = null;
        }
    }

	/**
	 * Builds "mm : ss : ttt", left-padding the parts to 2, 2 and 3 digits, and leaves out any part
	 * passed as -1. Example: (-1, 5, 250) gives ": 05 : 250".
	 */
	public static String formatTime(int minutes, int seconds, int hundredths)
	{
		String result = "";
		if (minutes != -1)
		{
			if (minutes <= 9)
				result = "0" + minutes + " ";
			else
				result = minutes + " ";
		}
		if (seconds != -1)
		{
			if (seconds <= 9)
				result = result + ": 0" + seconds;
			else
				result = result + ": " + seconds;
		}
		if (hundredths != -1)
		{
			if (hundredths <= 9)
				result = result + " : 00" + hundredths;
			else if (hundredths <= 99)
				result = result + " : 0" + hundredths;
			else
				result = result + " : " + hundredths;
		}
		return result;
	}

    /**
     * For each visible row and each player, draws the value at curveB[row + rankOffset] and the
     * player's speed on the total line. rankOffset + windowSize must stay within curveB.
     */
    private void drawLapGrid(Graphics g, int i, int j)
    {
        // Each player's value sits in column player + 1, to the right of the label column. Players
        // with null stats are skipped entirely.
        for(int k = 0; k < GolfCanvas.windowSize; k++)
        {
            for(int l = 0; l < GolfScreen.playerCount; l++)
            {
                ShotStats shotStats = (ShotStats)GolfCanvas.ballsBackup[l].getStats();
                if(shotStats != null)
                {
                    // A stored 100 is the marker for no value and is shown as a dash.
                    if(shotStats.curveB[k + rankOffset] == 100)
                    {
                        Object obj = null;
                        int i1 = i + (l + 1) * columnWidth;
                        ((GameContext) gameContext).drawString(g, "-", i1, j + (k + 1) * rowHeight, 65);
                    } else
                    {
                        String s = (new StringBuffer(String.valueOf(shotStats.curveB[k + rankOffset]))).toString();
                        int j1 = i + (l + 1) * columnWidth;
                        ((GameContext) gameContext).drawString(g, s, j1, j + (k + 1) * rowHeight, 65);
                    }
                    String s1 = (new StringBuffer(String.valueOf(shotStats.speed))).toString();
                    int k1 = i + (l + 1) * columnWidth;
                    // The speed total sits 1 px below the line after the last visible row. It is
                    // drawn again on every row pass, at the same spot.
                    int l1 = 1 + (j + (GolfCanvas.windowSize + 1) * rowHeight);
                    ((GameContext) gameContext).drawString(g, s1, k1, l1, 65);
                }
            }

        }

    }

    /**
     * Mode 0 state-2 view. Each visible row shows cellTypes in column 1 and curveB in column 2.
     * The total line shows power under column 1 and speed under column 2.
     */
    private void drawRaceSummary(Graphics g, int i, int j)
    {
        byte byte0 = 0;
        String s2 = null;
        String s4 = null;
        String s5 = null;
        ((GameContext) gameContext).drawString(g, name, GolfCanvas.screenWidth >> 1, rect.y + ((panelY - rect.y) - GolfCanvas.fontHeight >> 1), 17);
        s2 = ((GameContext) gameContext).getText(128);
        s4 = ((GameContext) gameContext).getText(77);
        s5 = ((GameContext) gameContext).getText(140);
        ((GameContext) gameContext).drawString(g, s2, i + byte0, j - 1, 65);
        ((GameContext) gameContext).drawString(g, s4, i + columnWidth + byte0, j - 1, 65);
        ((GameContext) gameContext).drawString(g, s5, (i + 2 * columnWidth) + byte0, j - 1, 65);
        String s6 = ((GameContext) gameContext).getText(138);
        ((GameContext) gameContext).drawString(g, s6, i + byte0, (j - 1) + (GolfCanvas.windowSize + 1) * rowHeight, 65);
        for(int i1 = 0; i1 < GolfCanvas.windowSize; i1++)
        {
            // The par and curve arrays are indexed by the scrolled row, so they must hold at least
            // rankOffset + windowSize entries.
            String s3 = (new StringBuffer(String.valueOf(GolfCanvas.cellTypes[i1 + rankOffset]))).toString();
            ((GameContext) gameContext).drawString(g, s3, i + columnWidth, j + (i1 + 1) * rowHeight, 65);
            // A curveB value of 100 is drawn as a dash instead of a number.
            if(statsData.curveB[i1 + rankOffset] == 100)
            {
                Object obj = null;
                int l = i + 2 * columnWidth + byte0;
                ((GameContext) gameContext).drawString(g, "-", l, j + (i1 + 1) * rowHeight, 65);
            } else
            {
                String s7 = (new StringBuffer(String.valueOf(statsData.curveB[i1 + rankOffset]))).toString();
                int j1 = i + 2 * columnWidth + byte0;
                ((GameContext) gameContext).drawString(g, s7, j1, j + (i1 + 1) * rowHeight, 65);
            }
        }

        String s8 = (new StringBuffer(String.valueOf(statsData.power))).toString();
        ((GameContext) gameContext).drawString(g, s8, i + columnWidth + byte0, (j - 1) + (GolfCanvas.windowSize + 1) * rowHeight, 65);
        // The speed total is drawn 1 px left of and 1 px below the power total.
        String s9 = (new StringBuffer(String.valueOf(statsData.speed))).toString();
        ((GameContext) gameContext).drawString(g, s9, (i + 2 * columnWidth) + byte0 - 1, j + (GolfCanvas.windowSize + 1) * rowHeight, 65);
    }

    /**
     * Mode 1 view. It extends the race summary with a fourth column in which curveA picks a
     * hudSprites icon for each row, and an overall status icon on the total line.
     */
    private void drawOpponentResults(Graphics g, int i, int j)
    {
        byte byte0 = 0;
        int k = 0;
        String s2 = null;
        String s4 = null;
        String s5 = null;
        int l = -2;
        int i1 = 1;
        ((GameContext) gameContext).drawString(g, name, GolfCanvas.screenWidth >> 1, rect.y + ((panelY - rect.y) - GolfCanvas.fontHeight >> 1), 17);
        s2 = ((GameContext) gameContext).getText(128);
        s4 = ((GameContext) gameContext).getText(77);
        s5 = ((GameContext) gameContext).getText(140);
        ((GameContext) gameContext).drawString(g, s2, i + k, j - i1, 65);
        ((GameContext) gameContext).drawString(g, s4, i + columnWidth + k, j - i1, 65);
        ((GameContext) gameContext).drawString(g, s5, (i + 2 * columnWidth) + k, j - i1, 65);
        GameContext.drawImage(g, summaryIcon, (i + 3 * columnWidth) - 2, panelY + padding, 17);
        String s6 = ((GameContext) gameContext).getText(138);
        ((GameContext) gameContext).drawString(g, s6, i + k, (j + i1) + (GolfCanvas.windowSize + 1) * rowHeight, 65);
        if(statsData != null)
        {
            // Rows start one rowHeight below j because i1 is 1, the same offset paint uses for the
            // row numbers.
            for(int j1 = 0; j1 < GolfCanvas.windowSize; j1++)
            {
                String s3 = (new StringBuffer(String.valueOf(GolfCanvas.cellTypes[j1 + rankOffset]))).toString();
                ((GameContext) gameContext).drawString(g, s3, i + columnWidth + k, j + (j1 + i1) * rowHeight, 65);
                if(statsData.curveB[j1 + rankOffset] != 100){
                	String s7 = (new StringBuffer(String.valueOf(statsData.curveB[j1 + rankOffset]))).toString();
                	int k1 = i + 2 * columnWidth + k;
                	((GameContext) gameContext).drawString(g, s7, k1, j + (j1 + i1) * rowHeight, 65);
                }
                else {
                	byte byte5 = 2;
                	int l1 = i + 2 * columnWidth + k;
                	((GameContext) gameContext).drawString(g, "-", l1, j + (j1 + i1) * rowHeight, 65);
                }
                if(statsData.curveA[j1 + rankOffset] != 100){
                	byte byte6 = 3;
                	int iconX = (i + 3 * columnWidth) - (gameContext.hudSprites[0].getWidth(0) >> 1);
                	// The icon's y comes from the panel top instead of the text baseline. It is
                	// centred in the row using the height of sprite 0 and drawn 3 px lower.
                	int iconY = ((panelY + padding) + (j1 + i1) * rowHeight) + (rowHeight - gameContext.hudSprites[0].getHeight(0) >> 1);
                	// The curveA value indexes hudSprites directly, so it must be a valid sprite
                	// index.
                	gameContext.hudSprites[statsData.curveA[j1 + rankOffset]].draw(g, iconX, iconY + 3, 0);
                }
                else {
                	Object obj = null;
                	byte byte7 = 3;
                	((GameContext) gameContext).drawString(g, "-", i + 3 * columnWidth + k, j + (j1 + i1) * rowHeight, 65);
                }
            }

            String s8 = (new StringBuffer(String.valueOf(statsData.power))).toString();
            ((GameContext) gameContext).drawString(g, s8, i + columnWidth + k, (j + i1) + (GolfCanvas.windowSize + 1) * rowHeight, 65);
            String s9 = (new StringBuffer(String.valueOf(statsData.speed))).toString();
            ((GameContext) gameContext).drawString(g, s9, (i + 2 * columnWidth) + k, (j + i1) + (GolfCanvas.windowSize + 1) * rowHeight, 65);
            // A status of 100 means no icon. The other values use hudSprites at offset 3, the
            // same as in drawTimeTable.
            byte status = GolfCanvas.balls[GolfCanvas.selectedSlot].getStatusValue();
            if(status != 100)
            {
                byte byte2 = 3;
                int iconX = (i + 3 * columnWidth) - (gameContext.hudSprites[status + 3].getWidth(0) >> 1);
                // The status icon is centred on the total line and raised 3 px.
                int iconY = (j + (GolfCanvas.windowSize + 1) * rowHeight) - (gameContext.hudSprites[status + 3].getHeight(0) >> 1) - 3;
                gameContext.hudSprites[status + 3].draw(g, iconX, iconY, 0);
            }
        }
    }

    /**
     * Mode 2 state-2 view. From top to bottom it shows summaryTime labelled by text 146, column
     * headers, one lap time per visible row, a gap time on line windowSize + 2, and a final line
     * one row lower.
     */
    private void drawBestSummary(Graphics g, int x, int y)
    {
        int k = 1;
        int indent = 4;
        // Times are anchored left at the column centre minus half the width of a sample time
        // string, so they appear roughly centred.
        int halfTimeWidth = ((GameContext) gameContext).stringWidth("44 : 44 : 44") >> 1;
        String s2 = ((GameContext) gameContext).getText(146);
        ((GameContext) gameContext).drawString(g, s2, x + indent, y - k, 65);
        String s7 = formatTime(summaryTime[0], summaryTime[1], summaryTime[2]);
        ((GameContext) gameContext).drawString(g, s7, (x + columnWidth) - halfTimeWidth, y - k, 68);
        String s8 = ((GameContext) gameContext).getText(128);
        ((GameContext) gameContext).drawString(g, s8, x, y + rowHeight, 65);
        String s9 = ((GameContext) gameContext).getText(147);
        ((GameContext) gameContext).drawString(g, s9, x + indent + columnWidth, y + rowHeight, 65);
        String s10 = ((GameContext) gameContext).getText(138);
        ((GameContext) gameContext).drawString(g, s10, x, y + (GolfCanvas.windowSize + 2) * rowHeight, 65);
        // Level index 8 shows the speed fields under text 144. Any other level shows the step
        // fields under text 145.
        if(GolfCanvas.levelIndex == 8)
        {
            String s1 = formatTime(rankData.speedZ, rankData.speedY, rankData.speedX);
            String s11 = ((GameContext) gameContext).getText(144);
            ((GameContext) gameContext).drawString(g, s11, x + indent, y + 1 + (GolfCanvas.windowSize + 3) * rowHeight, 65);
            ((GameContext) gameContext).drawString(g, s1, (x + columnWidth) - halfTimeWidth, y + 1 + (GolfCanvas.windowSize + 3) * rowHeight, 68);
        } else
        {
            String s1 = formatTime(rankData.stepZ, rankData.stepY, rankData.stepX);
            String s12 = ((GameContext) gameContext).getText(145);
            ((GameContext) gameContext).drawString(g, s12, x + indent, y + 1 + (GolfCanvas.windowSize + 3) * rowHeight, 65);
            ((GameContext) gameContext).drawString(g, s1, (x + columnWidth) - halfTimeWidth, y + 1 + (GolfCanvas.windowSize + 3) * rowHeight, 68);
        }
        for(int row = 0; row < GolfCanvas.windowSize;)
        {
            // Rows past mode have no lap entry and show " - ", so laps are never read beyond
            // the stored count.
            if(row + rankOffset <= rankData.mode)
            {
                // A lap's counts, levels and ids entries supply the minutes, seconds and third
                // part of that lap's time.
                String s4 = formatTime(rankData.counts[row + rankOffset], rankData.levels[row + rankOffset], rankData.ids[row + rankOffset]);
                ((GameContext) gameContext).drawString(g, s4, (x + columnWidth) - halfTimeWidth, y + (row + 2) * rowHeight, 68);
                s4 = null;
            } else
            {
                ((GameContext) gameContext).drawString(g, " - ", x + columnWidth, y + (row + 2) * rowHeight, 65);
            }
            row++;
        }

        // The gap fields fill the line labelled with text 138 above.
        String s3 = formatTime(rankData.gapZ, rankData.gapY, rankData.gapX);
        ((GameContext) gameContext).drawString(g, s3, (x + columnWidth) - halfTimeWidth, y + (GolfCanvas.windowSize + 2) * rowHeight, 68);
        s3 = null;
    }

    /**
     * Moves the shared cursor only in the scrollable views, the same condition showResult uses.
     * true moves by one row with updateCursor(1), and false moves by nine with updateCursor(2).
     */
    public void moveCursor(boolean flag)
    {
        if(state != 1 || GolfCanvas.ballMode == 1)
        {
            if(flag)
            {
                GolfCanvas.windowCount = 1;
                GolfCanvas.updateCursor(1);
            } else
            {
                GolfCanvas.windowCount = 9;
                GolfCanvas.updateCursor(2);
            }
            // Unlike showResult, only mode 3 is clamped here. Mode 2 moves without the clamp to 9.
            if(GolfCanvas.ballMode == 3)
            {
                // levelVariant 0 skips the clamp to 9. levelVariant 2 keeps scrolling down possible
                // instead.
                if(GolfCanvas.levelVariant != 0)
                {
                    if(GolfCanvas.ballMode == 3)
                    {
                        if(GolfCanvas.levelVariant != 2)
                        {
                            if(GolfCanvas.firstVisible <= 9) GolfCanvas.firstVisible = 9;
                        } else
                        {
                            GolfCanvas.hasLeftArrow = true;
                        }
                    } else
                    if(GolfCanvas.firstVisible <= 9) GolfCanvas.firstVisible = 9;
                }
                if(GolfCanvas.firstVisible == 9)
                {
                    GolfCanvas.hasLeftArrow = false;
                    if(GolfCanvas.ballMode == 3 && GolfCanvas.levelVariant == 2) GolfCanvas.hasLeftArrow = true;
                }
            }
            if(GolfCanvas.firstVisible == 0) GolfCanvas.hasLeftArrow = false;
            // The same last-page check as in showResult. rankOffset then takes the new cursor so
            // the next paint draws the moved rows.
            if(GolfCanvas.totalCount - GolfCanvas.firstVisible == GolfCanvas.windowSize) GolfCanvas.hasRightArrow = false;
            rankOffset = GolfCanvas.firstVisible;
        }
    }

}
