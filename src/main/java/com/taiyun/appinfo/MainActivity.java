package com.taiyun.appinfo;

import com.fendatro.activity.Fendatro;

/** The all-apps screen the launcher's quanbuyingyong tile opens: the class grid of Fendatro. */
public class MainActivity extends Fendatro {
}
