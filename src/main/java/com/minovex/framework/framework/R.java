package com.minovex.framework.framework;

public final class R
{
  public static final class anim
  {
    public static final int push_left_in = 2131034124;
    public static final int push_left_out = 2131034125;
    public static final int push_right_in = 2131034126;
    public static final int push_right_out = 2131034127;
  }
  public static final class id
  {
    public static final int dialog_buttons = 2131493096;
    public static final int dialog_cancel = 2131493099;
    public static final int dialog_message = 2131493095;
    public static final int dialog_message_panel = 2131493106;
    public static final int dialog_no = 2131493098;
    public static final int dialog_panel = 2131493090;
    public static final int dialog_title = 2131493092;
    public static final int dialog_title_panel = 2131493091;
    public static final int dialog_yes = 2131493097;
    public static final int relContent = 2131493093;
    public static final int scrollView1 = 2131493094;
  }
}
