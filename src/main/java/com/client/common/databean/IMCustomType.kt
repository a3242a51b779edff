package com.client.common.databean

/**
 * Codes are not contiguous: 1 is unused, and codes from 100 up mark tips, dividers and typing
 * states.
 */
enum class IMCustomType(var type:Int) {
    //文本
    TXT(0),
    //图片
    IMAGE(2),
    //视频
    VIDEO(3),

    //订单
    ORDER(4),

    //订单蜡烛
    CANDLE(5),

    //服务卡片
    SERVICE(6),

    //仪式感
    CEREMONY(7),

    //异常订单
    EXCEPTION_ORDER(8),

    //评价
    RATE(9),

    //下拉加载历史记录的提示语
    PULL_TO_LOAD_HISTORY_RECORDS_TIPS(100),

    //历史记录分割（分割器）
    HISTORY_RECORDS_DIVIDER(101),

    //顾问被拉进黑名单的提示语
    ADVISOR_HAS_BEEN_BLOCKED_TIPS(102),

    //系统提示语
    SYSTEM_TIPS(103),

    //打字中
    TYPING(104),

    //打字结束
    TYPING_END(105),
}
