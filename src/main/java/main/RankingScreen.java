/*
 * Runs a points-upload dialog and a ranking list on a DialogPanel that sends the requests and
 * answers through handleCommand. beginUpload sets active and screenState 0; runUploadFlow then
 * draws the panel for the current screenState each call and reads the two soft keys. Upload shows
 * state 6 and sends the SkillManager.getTotalPower total with pending action 3; handleCommand
 * moves on to 11 (second request, action 7), then 9 (best score) or 4 (failure). checkTimeout
 * replays the pending action with a null response once it expires. openUploadPage asks for the
 * list with action 12 and sets GameState.nextScreen to 24, where drawRanking shows the parsed
 * rows.
 */
package main;

import unnamed.DialogPanel;
import unnamed.DrawUtil;
import unnamed.Navigator;
import unnamed.SkillManager;
import unnamed.SoundPlayer;
import unnamed.GameListener;

public final class RankingScreen {

    private DialogPanel dialogPanel;

    // 功能开关
    public static boolean enabled = true;
    /**
     * Steps: 0/1 rules prompt, 2/3 success, 4/5 failure, 6 waiting, 7/8 below best score, 9 read
     * reply, 10 compare, 11 second request. Static so beginUpload can reset it.
     */
    private static int screenState = 0;   // 流程步骤标记
    /**
     * Kept at zero or above by addPoints; zeroed when leaving the success dialog.
     */
    public static int pointsBalance = 0;     // 当前积分

    private boolean exitRequested = false;   // 发起退出标记
    // 说明文本
    private String rulesText = "战斗力评分等同于积分，属性越高战斗力评分越高\n";

    // 排行榜数据
    private String[][] rankings;
    /**
     * Read only while rankings is null: -1 no reply yet, 0 request failed or timed out, 1 empty
     * list.
     */
    private int rankingState = -1;   // 加载状态
    /**
     * Horizontal shift of each row's nickname, indexed by row number from 1.
     */
    private int[] scrollOffsets;   // 滚动
    /**
     * One direction flag shared by every scrolling row; while true the offsets decrease.
     */
    private boolean scrollRight;
    private boolean[] needsScroll;

    static boolean active = false;  // 界面显示状态

    private int bestScoreValue = 0;  // 服务器返回的最高积分

    private long timeoutCounter; // 超时计数
    /**
     * -1000 means no request is awaited.
     */
    private int pendingAction;  // 超时操作码


    public RankingScreen() {
        // Row indexes start at 1; each list that arrives resizes these to one slot per row plus one.
        needsScroll = new boolean[11];
        scrollOffsets = new int[11];
        scrollRight = true;
        // Built once per instance, passing this screen to the panel.
        dialogPanel = new DialogPanel(cMIDlet.instance, cMIDlet.canvas.display, cMIDlet.canvas, this, 240, 320, -6, -7, 107, 117, "");
    }

    /**
     * 渲染并处理上传/积分排行榜流程
     *
     * @return 带"发起退出"标记
     */
    public final boolean runUploadFlow() {
        // Returns true only on the call where an exit is requested, then false while inactive;
        // otherwise returns active.
        if (active) {
            DrawUtil.clear(GameState.screenGraphics, 536648);
            // The panel is centred vertically: (screenHeight - panelHeight) >> 1, since - binds
            // tighter than >>; a 208-pixel screen gives a 168-pixel panel at top 20.
            int panelHeight = 200;
            if (GameScreen.screenHeight <= 220) {
                panelHeight = GameScreen.screenHeight - 40;
            }

            switch (screenState) {
                case 0:  // 故意落空
                case 1:
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("积分获得条件：\n");
                    buffer.append(rulesText);
                    buffer.append("您目前获得的积分：");
                    buffer.append(SkillManager.getTotalPower());
                    buffer.append("分。\n上传积分即可保存至社区并与其他QQ玩家分享。");

                    drawDialog(buffer.toString(), GameScreen.screenWidth, panelHeight, GameScreen.screenHeight - panelHeight >> 1);
                    if (SoundPlayer.isTextShown() && !SoundPlayer.isBusy()) {  // 选择“上传”或“返回”
                        SoundPlayer.drawSoftKeys(GameState.screenGraphics, "免费上传", "取消");
                        // The even state only steps to the odd one, so keys are read from the call
                        // after the soft keys first appear.
                        if (screenState != 1)
                            screenState++;
                        else {
                            if (GameScreen.isKeyHeld(32768)) {  // "上传"按钮
                                // Waiting text shows before the reply; with no reply the timeout
                                // resolves to handleCommand(3, null) and failure state 4.
                                screenState = 6;
                                int score = SkillManager.getTotalPower();
                                dialogPanel.submit(score, "", 0, 0, "", "", "");
                                resetTimeout(3);
                                SoundPlayer.playCursorByState(false);
                            } else if (GameScreen.isKeyHeld(65536)) {  // "返回"
                                exitRequested = true;
                                active = false;
                                SoundPlayer.playCursorByState(false);
                            }

                        }
                    }
                    break;
                case 2:
                case 3:
                    drawDialog("恭喜积分上传成功，您的当前最高分为：" + SkillManager.getTotalPower(), GameScreen.screenWidth, panelHeight, GameScreen.screenHeight - panelHeight >> 1);
                    if (SoundPlayer.isTextShown() && !SoundPlayer.isBusy()) {
                        SoundPlayer.drawSoftKeys(GameState.screenGraphics, "QQ社区", "返回游戏");
                        if (screenState != 3)
                            screenState++;
                        else {
                            if (GameScreen.isKeyHeld(32768)) {  // "QQ社区"按钮
                                returnToGame();
                            } else if (GameScreen.isKeyHeld(65536)) {  // "返回游戏"按钮
                                exitRequested = true;
                                // The balance is cleared only on this path.
                                pointsBalance = 0;
                                active = false;
                                SoundPlayer.playCursorByState(false);
                            }

                        }
                    }
                    break;
                case 4:
                case 5:
                    drawDialog("积分上传失败请重试。", GameScreen.screenWidth, panelHeight, GameScreen.screenHeight - panelHeight >> 1);
                    if (SoundPlayer.isTextShown() && !SoundPlayer.isBusy()) {
                        SoundPlayer.drawSoftKeys(GameState.screenGraphics, "确定", "返回游戏");
                        if (screenState != 5)
                            screenState++;
                        else {
                            if (GameScreen.isKeyHeld(32768)) {
                                // Goes back to the rules prompt so the player can upload again.
                                screenState = 0;
                                SoundPlayer.playCursorByState(false);
                            } else if (GameScreen.isKeyHeld(65536)) {
                                exitRequested = true;
                                active = false;
                                SoundPlayer.playCursorByState(false);
                            }

                        }
                    }
                    break;
                case 6:   // 上传中提示
                    SoundPlayer.drawOutlinedText(GameState.screenGraphics, "积分上传中……", -1, GameScreen.screenHeight - GameListener.FONT_HEIGHT >> 1, 9387303, 16769194, 20);
                    break;
                case 7:
                case 8:
                    StringBuffer message = new StringBuffer();
                    message.append("当前积分低于以往最高分，积分上传失败，您的当前最高积分为");
                    message.append(bestScoreValue);
                    drawDialog(message.toString(), GameScreen.screenWidth, panelHeight, GameScreen.screenHeight - panelHeight >> 1);
                    if (SoundPlayer.isTextShown() && !SoundPlayer.isBusy()) {
                        SoundPlayer.drawSoftKeys(GameState.screenGraphics, "QQ社区", "返回游戏");
                        if (screenState != 8)
                            screenState++;
                        else {
                            if (GameScreen.isKeyHeld(32768)) {
                                returnToGame();
                            } else if (GameScreen.isKeyHeld(65536)) {
                                // No exitRequested here, so this call returns false rather than
                                // true.
                                active = false;
                                SoundPlayer.playCursorByState(false);
                                GameScreen.clearKeyState(0);
                            }

                        }
                    }
                    break;
                case 9:
                    // A missing result gives -1; until the score is above 0 the flow stays in
                    // state 9 and polls again next call.
                    bestScoreValue = dialogPanel.getResult() != null ? dialogPanel.getResult().score : -1;  // 实际最高分
                    if (bestScoreValue > 0) {
                        SoundPlayer.playCursorByState(false);
                        screenState = 10;  // 流转到步骤10
                    }
                    break;
                case 10:
                    // Best 500 against a total of 450 goes to state 7; equal or lower goes to the
                    // success state 2.
                    if (bestScoreValue > SkillManager.getTotalPower()) {
                        screenState = 7;
                        break;
                    } else if (bestScoreValue <= SkillManager.getTotalPower()) {
                        screenState = 2;
                        break;
                    }
                    break;
                case 11:
                    drawDialog("积分上传中....", GameScreen.screenWidth, panelHeight, GameScreen.screenHeight - panelHeight >> 1);
                    // The message is drawn for one call only before the waiting state takes over.
                    screenState = 6;
                    dialogPanel.navigate(1001);
                    break;
                default:
                    break;
            }

            if (exitRequested) {
                exitRequested = false;
                return true;
            }
        }
        return active;
    }

    // 显示成绩面板
    private static void drawDialog(String text, int width, int height, int top) {
        // With width equal to screenWidth the panel starts at x 0 and the text at (margin + 6) >>
        // 1. Each call also reads keys: one key group scrolls down and the other up while the text
        // is shown, and both advance it otherwise.
        DrawUtil.fillAlphaRect(GameState.screenGraphics, GameScreen.screenWidth - width >> 1, top, width, height, 2130706432);
        SoundPlayer.drawWrappedText(
                GameState.screenGraphics, text, 15597476, GameScreen.screenWidth - (width - 2 - GameListener.textMargin) + 4 >> 1, top + 6, width - GameListener.textMargin, height - 8);

        if (GameScreen.isKeyHeld(51488)) {
            if (SoundPlayer.isTextShown()) {
                SoundPlayer.scrollDown();
            } else {
                SoundPlayer.advanceText();
            }
        } else if (GameScreen.isKeyHeld(1028)) {
            if (SoundPlayer.isTextShown()) {
                SoundPlayer.scrollUp();
            } else {
                SoundPlayer.advanceText();
            }
        }

    }

    // 加积分
    public static void addPoints(int amount) {
        // Negative amounts floor at zero: a balance of 30 plus -50 gives 0.
        pointsBalance += amount;
        if (pointsBalance < 0) {
            pointsBalance = 0;
        }

    }

    public final void returnToGame() {
        dialogPanel.navigate(1, 10);
    }

    // 请求积分榜单数据
    public final void openUploadPage() {
        // Arms action 12, so a missing reply reaches handleCommand(12, null) and shows the error
        // state.
        RankingScreen self = this;
        dialogPanel.navigate(2005);
        self.resetTimeout(12);
        GameState.nextScreen = 24;
    }

    // 渲染排行榜界面
    public final void drawRanking() {
        DrawUtil.clear(GameState.screenGraphics, 0);
        int[] gradientColors = new int[]{2059, 16769194, 9387303};
        DrawUtil.drawGradient(GameState.screenGraphics, 0, 0, GameScreen.screenWidth, 30, gradientColors);
        // 标题
        SoundPlayer.drawOutlinedText(GameState.screenGraphics, "积分榜单", -1, 30 - GameListener.FONT_HEIGHT >> 1, 16777098, 6493184, 20);
        SoundPlayer.drawSoftKeys(GameState.screenGraphics, "QQ社区", "返回");
        // Leaves a 30-pixel title band and 25 pixels for the soft keys.
        int listHeight = GameScreen.screenHeight - 30 - 25;
        //渐变色
        int[] listColors = new int[]{4278645, 14416364, 10542272};
        //排行榜背景
        DrawUtil.drawGradient(GameState.screenGraphics, 0, 30, GameScreen.screenWidth, listHeight, listColors);

        // 表头
        SoundPlayer.drawLabel(GameState.screenGraphics, "排名", 10158080, 4, 34, 20);//Graphics.TOP|Graphics.LEFT
        SoundPlayer.drawLabel(GameState.screenGraphics, "分数", 10158080, GameScreen.screenWidth >> 1, 34, 24);//Graphics.TOP|Graphics.RIGHT
        SoundPlayer.drawLabel(GameState.screenGraphics, "QQ昵称", 10158080, (GameScreen.screenWidth >> 1) + (GameScreen.screenWidth / 2 - GameListener.FONT.stringWidth("QQ昵称") >> 1), 34, 20);//Graphics.TOP|Graphics.LEFT

        int count;
        int row;
        if (rankings != null) {
            // 有数据
            int rowHeight = GameListener.FONT_HEIGHT + 2;  // 行高
            // One row's height goes to the header: a 265-pixel list with 18-pixel rows holds 14 -
            // 1 = 13 rows, and longer lists are cut there.
            int maxRows = listHeight / rowHeight - 1;            // 最大行数
            count = rankings.length < maxRows ? rankings.length : maxRows;  // 条目数

            // 纵向分割线
            DrawUtil.drawLine(GameState.screenGraphics, 4 + GameListener.FONT.stringWidth("排名") + 2, 34, 4 + GameListener.FONT.stringWidth("排名") + 2, 34 + (count + 1) * rowHeight, 14109);

            for (row = 1; row <= count; ++row) {
                // 横向分割线
                DrawUtil.drawLine(GameState.screenGraphics, 4, 34 + row * rowHeight, GameScreen.screenWidth - 4, 34 + row * rowHeight, 14109);

                // 排名列
                GameState.screenGraphics.setColor(0);
                GameState.screenGraphics.drawString(row + ".", 4 + GameListener.FONT.stringWidth("排名"), 35 + row * rowHeight, 24);//Graphics.TOP|Graphics.RIGHT

                // 分数列
                GameState.screenGraphics.drawString(rankings[row - 1][0], GameScreen.screenWidth >> 1, 35 + row * rowHeight, 24);//Graphics.TOP|Graphics.RIGHT

                // 昵称列
                int half = GameScreen.screenWidth >> 1;
                int nameX = half + (GameScreen.screenWidth / 2 - GameListener.FONT.stringWidth(rankings[row - 1][1]) >> 1);
                // Names whose centred start lands left of x 144 are marked to scroll, and stay
                // marked for that row until the next list arrives.
                if (nameX < 144) {
                    needsScroll[row] = true;
                }

                // Names are clipped to a 90-pixel window starting 110 pixels from the right edge;
                // the clip is reset to the whole screen right after.
                GameState.screenGraphics.setClip(GameScreen.screenWidth - 110, 35 + row * rowHeight, 90, rowHeight);   /*Clip设置*/
                //Graphics.TOP|Graphics.LEFT
                GameState.screenGraphics.drawString(rankings[row - 1][1], (GameScreen.screenWidth >> 1)
                        + (GameScreen.screenWidth / 2
                        - GameListener.FONT.stringWidth(rankings[row - 1][1]) >> 1) + (needsScroll[row] ? scrollOffsets[row] : 0), 35 + row * rowHeight, 20);
                DrawUtil.setClip(GameState.screenGraphics, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

                // 昵称滚动
                if (needsScroll[row]) {
                    // Offsets move one pixel per draw; past half the name width (e.g. -31 for a
                    // 60-pixel name) the shared flag flips for all rows.
                    if (scrollRight) {
                        --scrollOffsets[row];
                        if (scrollOffsets[row] < -(GameListener.FONT.stringWidth(rankings[row - 1][1]) >> 1)) {
                            scrollRight = false;
                        }
                    } else {
                        ++scrollOffsets[row];
                        if (scrollOffsets[row] > GameListener.FONT.stringWidth(rankings[row - 1][1]) >> 1) {
                            scrollRight = true;
                        }
                    }
                }
            }
        } else {
            // 无数据
            String message = "";
            if (rankingState == -1) {
                message = "更新中请稍候……";
            } else if (rankingState == 0) {
                message = "更新中请稍候……";
            } else if (rankingState == 1) {
                message = "积分榜单暂无用户信息";
            }

            SoundPlayer.drawOutlinedText(GameState.screenGraphics, message, -1, GameScreen.screenHeight - GameListener.FONT_HEIGHT >> 1, 9387303, 16769194, 20);
        }

        if (GameScreen.isKeyHeld(32768)) {
            GameState.requestExit = true;
            returnToGame();
        } else if (GameScreen.isKeyHeld(65536)) {
            // Dropping the list and state makes the next visit show the waiting text until new
            // data arrives.
            rankings = null;
            System.gc();
            rankingState = -1;
            GameState.nextScreen = 5;
        }

    }

    // 触发上传
    public static void beginUpload() {
        // Does nothing unless enabled and connectionMode is 2.
        if (enabled) {
            if (GameState.connectionMode == 2) {
                SoundPlayer.playCursorByState(false);
                screenState = 0;
                active = true;
            }

        }
    }

    // 超时检查
    final void checkTimeout() {
        if (pendingAction != -1000) {
            if (!GameState.paused) {
                // Counts only unpaused calls; the post-increment fires on the 152nd call after
                // resetTimeout, and clearing the action stops further firing.
                if (this.timeoutCounter++ > 150L) {
                    this.handleCommand(this.pendingAction, null);
                    this.pendingAction = -1000;
                }

            }
        }
    }

    // 设置超时监控
    private void resetTimeout(int action) {
        // Each call replaces any earlier pending action and restarts the count.
        this.timeoutCounter = 0L;
        this.pendingAction = action;
    }

    // 处理网络回调
    public final void handleCommand(int command, Navigator response) {
        int responseId;
        if (response == null) {
            responseId = -1;
        } else {
            // Any real reply cancels the pending timeout, so the timeout cannot replay a request
            // that was already answered.
            responseId = response.getId();
            this.pendingAction = -1000;
        }

        switch (command) {
            case 3:
                switch (responseId) {
                    case 0:
                        // The first request succeeded; the second one is sent from state 11,
                        // guarded by action 7.
                        screenState = 11;   // 上传积分
                        resetTimeout(7);
                        return;
                    default:
                        screenState = 4;
                        return;
                }
            case 7:
                switch (responseId) {
                    case 0:
                        screenState = 9;    // 获取用户积分
                        return;
                    default:
                        screenState = 4;
                        return;
                }
            case 12:  // 积分排行
                switch (responseId) {
                    case 0:     // 数据正常  解析数据
                        String text;
                        if ((text = response.getText()) != null && text.length() > 1) {
                            // The last piece is not turned into a row, so 3 pieces give 2 rows
                            // while the scroll arrays get 3 slots for rows 1 and 2. Each row
                            // splits on "|" into score then nickname, as drawRanking reads them.
                            String[] entries = SoundPlayer.split(text, "|#|");
                            needsScroll = new boolean[entries.length];
                            scrollOffsets = new int[entries.length];
                            rankings = new String[entries.length - 1][2];

                            for (int i = 0; i < entries.length - 1; ++i) {
                                rankings[i] = SoundPlayer.split(entries[i], "|");
                            }

                            return;
                        }

                        // A null or one-character reply counts as an empty list.
                        rankingState = 1;  // 数据为空
                        return;
                    default:
                        rankingState = 0;   // 网络错误
                        return;
                }
            default:
        }
    }

}
