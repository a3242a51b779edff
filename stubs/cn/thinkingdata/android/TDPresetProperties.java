// Stand-in for the ThinkingData analytics SDK (an analytics service, not rebuilt; nothing is sent): the preset properties switched off.
package cn.thinkingdata.android;

import java.util.ArrayList;
import java.util.List;

public class TDPresetProperties {
    public static final List<String> disableList = new ArrayList<>();
}
