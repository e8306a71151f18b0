/*
 * Shows the end-of-round screen: a title image and home and retry buttons over a scrolling
 * Background. show computes the layout in calculatePosition, loads the atlas and builds a new
 * Stage, adding the Background first and the widgets after it. It then routes input to that stage.
 * Each render acts and draws the stage, advances the Background and polls the back key. Home or
 * back calls game.endToStart and retry calls game.endToGame; both of those dispose this screen.
 */
package com.melsarix.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import solomon.common.ScreenSet;

public class EndFrame implements Screen{

    Background background;

    Image title;
    Button home;
    Button retry;

    Stage stage;
    TextureAtlas atlas;

    ScreenSet.Obj backgroundObj;
    ScreenSet.Obj titleObj;
    ScreenSet.Obj homeObj;
    ScreenSet.Obj retryObj;

    /**
     * isBackHasPressed becomes true only once the back key is seen released, so a press still held
     * from the previous screen is ignored; isBackPressed then lets a new press trigger endToStart
     * just once.
     */
    boolean isBackHasPressed=false;
    boolean isBackPressed=false;

    Ninja game;

    public EndFrame(Ninja game){
        this.game=game;
    }

    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();

        background.update(delta);

        if(isBackHasPressed==false&&Gdx.input.isKeyPressed(Input.Keys.BACK)==false)
            isBackHasPressed=true;

        if(isBackHasPressed==true&&isBackPressed==false&&Gdx.input.isKeyPressed(Input.Keys.BACK)==true){
            isBackPressed=true;
            game.endToStart();
        }

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        // Must come first, because the Obj fields used by the set calls below are created there.
        calculatePosition();

        atlas=new TextureAtlas(Gdx.files.internal("picture/pack.atlas")); //获取资源图片集

        title=new Image(atlas.findRegion("failue_icon"));
        titleObj.set(title);

        home=new Button(new TextureRegionDrawable(atlas.findRegion("home")),new TextureRegionDrawable(atlas.findRegion("home_clicked")));
        retry=new Button(new TextureRegionDrawable(atlas.findRegion("retry")),new TextureRegionDrawable(atlas.findRegion("retry_clicked")));

        homeObj.set(home);
        retryObj.set(retry);

        stage=new Stage();  //模拟安卓屏幕
        // Built before the widgets are added, so its images lie underneath them.
        background=new Background(stage);    //移动的背景
        stage.addActor(title);
        stage.addActor(home);
        stage.addActor(retry);


        //按钮的响应
        home.addListener(new ClickListener(){   //回到主界面

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                  game.playButSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {

                game.endToStart();
            }
        });

        retry.addListener(new ClickListener(){   //重开一局

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.playButSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {

               game.endToGame();
            }
        });


        //交给stage处理 点击
        Gdx.input.setInputProcessor(stage);
    }

    public void calculatePosition() {
        backgroundObj=new ScreenSet.Obj();
        ScreenSet.setFullScreen(backgroundObj);

        titleObj=new ScreenSet.Obj();
        // The title spans the full width, with height width/5.12 and a top margin of 5% of the
        // screen height; for 1080x1920 it is 210 high at y 1920-210-96 = 1614.
        titleObj.width=(int)(ScreenSet.getScreenWidth()/1f);
        titleObj.height=(int)(titleObj.width/5.12f);
        ScreenSet.setCenterOfHorizonta(titleObj);
        titleObj.y=ScreenSet.getScreenHeight()-titleObj.height-(int)(ScreenSet.getScreenHeight()*0.05f);

        // bs is the button side, 20% of the width. tmpObj is a centred strip 2*deltaX wide, and
        // home and retry are placed on either side of it, deltaX away. For width 1080, bs is 216,
        // deltaX is 54 and the strip is 108.
        int bs=(int)(ScreenSet.getScreenWidth()*0.2f);

        int deltaX=ScreenSet.getScreenWidth()/20;
        ScreenSet.Obj tmpObj=new ScreenSet.Obj(deltaX*2,bs);
        ScreenSet.setCenterOfHorizonta(tmpObj);

        homeObj=new ScreenSet.Obj(bs,bs);
        ScreenSet.setLeftTo(homeObj,tmpObj,deltaX);
        ScreenSet.setCenterOfVertical(homeObj);

        retryObj=new ScreenSet.Obj(bs,bs);
        ScreenSet.setRightTo(retryObj,tmpObj,deltaX);
        ScreenSet.setCenterOfVertical(retryObj);
    }


    @Override
    public void hide() {
    }

    @Override
    public void pause() {
        game.stopMusic();
    }

    @Override
    public void resume() {
        game.resumeMusic();
    }

    @Override
    public void dispose() {
        // Background disposes its own atlas; this screen's atlas and stage are disposed after it.
        background.dispose();

        title.clear();
        home.clear();
        retry.clear();

        atlas.dispose();
        stage.dispose();
    }
}
