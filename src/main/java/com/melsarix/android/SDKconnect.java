/*
 * Platform hooks the game calls for billing setup, the stored music setting, purchases and exit.
 */
package com.melsarix.android;

public interface SDKconnect {

    //初始化与计费点的关联
    public void initial();

    //获得音乐配置状态
    public boolean isMusicOn();

    //购买道具
    public void buy(int ID,int findNums,ShopFrame shop);

    //退出游戏
    public void exitGame(StartFrame startF);
}
