package com.selvovel.recordservice_app.model;

/**
 * Dialog texts. A null or empty field keeps the layout's own default text.
 */
public class DialogPromptModel {
    // 标题 title
    public String title;

    // 内容 content
    public String content;

    // 取消按钮 cancelButton
    public String cancel;

    // 确定按钮 sureButton
    public String ok;
}
