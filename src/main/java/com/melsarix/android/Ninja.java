/*
 * Runs the game: it owns the music and sound effects, an on/off flag for each, and the current
 * screen. Screen changes go through the xToY methods, which hide the old screen, build the new
 * one, dispose the old one, clear its field and pass the new screen to setScreen. Screens call
 * back here for transitions and to play sounds.
 */
package com.melsarix.android;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class Ninja extends Game{


    StartFrame start;   //自定义Screen
    GameFrame game;
    EndFrame end;
    ShopFrame shop;

    boolean soundState;      //音效状态
    boolean musicState;

    SDKconnect sdk;

    private Music music;

    private  Sound butSound;//按钮音效
    private Sound failueSound;//失败的音效
    private Sound jumpSound; //跳跃
    private Sound propSound; //使用道具

    public Ninja(SDKconnect sdk){
        this.sdk=sdk;
        musicState=sdk.isMusicOn();
        // Sound effects start with the same setting the SDK reports for music.
        soundState=musicState;
    }
    @Override
    public void create() {
        // Lets the back key reach the screens, where EndFrame polls it, instead of leaving the
        // app.
        Gdx.input.setCatchBackKey(true);

        music=Gdx.audio.newMusic(Gdx.files.internal("sound/music.mp3"));
        butSound=Gdx.audio.newSound(Gdx.files.internal("sound/button.mp3"));
        failueSound=Gdx.audio.newSound(Gdx.files.internal("sound/failue.wav"));
        jumpSound=Gdx.audio.newSound(Gdx.files.internal("sound/jump.wav"));
        propSound=Gdx.audio.newSound(Gdx.files.internal("sound/prop.ogg"));

        music.setLooping(true);
        // Music starts looping only when it is enabled; musicChange starts and stops it later.
        if(musicState)
            music.play();

        start=new StartFrame(this);

        setScreen(start);
    }

    @Override
    public void dispose() {
        super.dispose();
        music.dispose();
        butSound.dispose();
        failueSound.dispose();
        jumpSound.dispose();
        propSound.dispose();
    }

    public boolean isMusicOn(){
        return musicState;
    }

    public boolean isSoundOn(){
        return soundState;
    }

    /**
     * Only flips the flag; the play methods read it before each sound.
     */
    public void soundChange(){
        if(soundState){
            soundState=false;
        }else{
            soundState=true;
        }
    }

    public void musicChange(){
        if(musicState){
            musicState=false;
            music.stop();
        }else{
            musicState=true;
            music.play();
        }
    }

    /**
     * Each transition needs its source field to be set; for example, endToStart needs end from
     * gameToEnd, or it throws a NullPointerException.
     */
    public void startToShop(){
        start.hide();
        shop=new ShopFrame(this);
        start.dispose();
        start=null;
        setScreen(shop);
    }

    public void shopToStart(){
        shop.hide();
        start=new StartFrame(this);
        shop.dispose();
        shop=null;
        setScreen(start);
    }

    public void startToGame(){
        start.hide();
        game=new GameFrame(this);
        start.dispose();
        start=null;
        setScreen(game);
    }

    public void gameToStart(){
        game.hide();
        start=new StartFrame(this);
        game.dispose();
        game=null;
        setScreen(start);
    }

    public void endToStart(){
        end.hide();
        start=new StartFrame(this);
        end.dispose();
        end=null;
        setScreen(start);
    }

    public void gameToEnd(){
        game.hide();
        end=new EndFrame(this);
        game.dispose();
        game=null;
        setScreen(end);
    }

    public void endToGame(){
        end.hide();
        game=new GameFrame(this);
        end.dispose();
        end=null;
        setScreen(game);
    }

    public void playButSound(){
        if(isSoundOn())
            butSound.play();
    }

    public void playFailueSound(){
        if(isSoundOn())
            failueSound.play();
    }

    public void playJumpSound(){
        if(isSoundOn())
            jumpSound.play();
    }


    public void playpropSound(){
        if(isSoundOn())
            propSound.play();
    }


    /**
     * Both check musicState, so pausing and resuming never start music the player turned off.
     */
    public void stopMusic(){
        if(isMusicOn())
            music.stop();
    }

    public void resumeMusic(){
        if(isMusicOn())
            music.play();
    }

}
