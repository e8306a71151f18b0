/*
 * Draws a full-screen background image and scrolls clouds down the stage. The constructor sizes
 * layout cells in calculatePosition, loads the atlas, adds the background image, then builds three
 * Frame objects, each one screen tall, stacked upward from y 0. Every update moves each Frame and
 * its Flow clouds down at one shared speed. When the lowest Frame falls more than a screen below
 * the origin, it is disposed and a new one is stacked above the topmost. Flow objects come from
 * the Flows pool: their images join the stage in initial and leave it when the pool resets them.
 */
package com.melsarix.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import solomon.common.ScreenSet;

public class Background {
    Image background;   //背景图片

    ScreenSet.Obj flowObj1;
    ScreenSet.Obj flowObj2;

    /**
     * A 4x4 grid of equal screen cells; a Frame puts at most one cloud in each cell, shifted up by
     * the Frame's start height.
     */
    ScreenSet.Obj[][] objs; //用于描述云彩源的位置大小

    Flows flows; //云彩流
    /**
     * Seconds a cloud takes to cross one screen height; the constructor derives speed from it.
     */
    final float time=10f;//移动时间

    Stage stage;    //根页面
    Array<Frame> frames;//页面块集合
    float speed;    //移动速度

    TextureAtlas atlas; //资源集
    TextureRegionDrawable[] draws;

    final int maxFlows=5,minFlows=2;    //每帧最大云彩流数； 每帧最小云彩流数
    final int rows=4,colums=4;  //源分割行列


    public Background(Stage stage){
        // Must run before any Frame is built, since Frame reads flowObj1, flowObj2 and objs.
        calculatePosition();

        this.stage=stage;

        // Pixels per second; for example, a 1920 high screen gives 192.
        speed=ScreenSet.getScreenHeight()/time;

        atlas=new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));

        //添加上背景
        background=new Image(atlas.findRegion("background"));
        background.setSize(ScreenSet.getScreenWidth(),ScreenSet.getScreenHeight());
        background.setPosition(0,0);   //stage 取左下角为源点
        stage.addActor(background);


        // The pool, draws and stage must all exist before the Frame loop below, because each Frame
        // obtains and initialises Flow objects at once.
        flows=new Flows();  //初始化流池

        //初始化云彩画；准备绘制云彩流
        draws=new TextureRegionDrawable[2];
        draws[0]=new TextureRegionDrawable(atlas.findRegion("cloud1"));
        draws[1]=new TextureRegionDrawable(atlas.findRegion("cloud2"));


        //初始化页面集
        frames=new Array<Frame>(true,32);
        // The starting frames sit at y 0, H and 2H, so the visible screen and the two screens
        // above it are filled.
        for(int i=0;i<3;i++){
            Frame frame=new Frame(ScreenSet.getScreenHeight()*i);
            frames.add(frame);
        }

    }

    public void update(float delta){

        //页面块本身移动
        for(int i=0;i<frames.size;i++) {
            Frame frame=frames.get(i);
                frame.update(delta);
        }

        //销毁算法； 页面块大小为整个屏,当第一个页面块(未销毁页面集的第一个)的y坐标低于-screenHeight时,销毁第一个页面块
        if(frames.get(0).y<-ScreenSet.getScreenHeight()){
            //页面块生成算法: 以最后一个页面块的y坐标+screenHeight+1   为新页面块的y坐标

            System.out.println("update"+(int)frames.get(frames.size-1).y+ScreenSet.getScreenHeight()+"1");
            Frame newf=new Frame((int)frames.get(frames.size-1).y+ScreenSet.getScreenHeight()+1);
            //销毁
            frames.get(0).dispose();
            frames.removeIndex(0);
            frames.add(newf);


        }

    }

    public void dispose(){
        atlas.dispose();

        // Disposes frames from the front until none remain, so every Flow is back in the pool
        // before flows.clear drops the pooled objects.
        while(frames.size>0){
            Frame frame=frames.get(0);
            frame.dispose();
            frames.removeIndex(0);
        }


        flows.clear();
        background.clear();
    }

    public void calculatePosition(){
        flowObj1=new ScreenSet.Obj();
        flowObj1.width=(ScreenSet.getScreenWidth()/5);
        // Cloud sizes are fractions of the screen width, and each height follows its width by a
        // fixed ratio; for width 1080, flowObj1 is 216 wide and flowObj2 is 162 wide.
        flowObj1.height=(int)(flowObj1.width/1.5476f);

        flowObj2=new ScreenSet.Obj();
        flowObj2.width=(int)(ScreenSet.getScreenWidth()*0.15f);
        flowObj2.height=(int)(flowObj2.width/1.524f);

        objs=new ScreenSet.Obj[rows][colums];
        // Cell i,j starts at x = i*w and y = j*h within one screen; for 1080x1920 each cell is
        // 270x480.
        float w=(float)ScreenSet.getScreenWidth()/rows;
        float h=(float)ScreenSet.getScreenHeight()/colums;

        for(int i=0;i<rows;i++){
            for(int j=0;j<colums;j++){
                objs[i][j]=new ScreenSet.Obj();
                objs[i][j].width=(int)w;
                objs[i][j].height=(int)h;
                objs[i][j].x=(int)(i*w);
                objs[i][j].y=(int)(j*h);
            }
        }
    }

    /**
     * One screen-high band of clouds. Its y falls at the same rate as its clouds, so Background
     * can tell from y alone when the band has left the screen.
     */
    public class Frame{
        float y;    //页面块的竖直位置

        Array<Flow> flowList; //云彩流集合

        //创建页面块；参数(预先移动后的y坐标)
        public Frame(int start){
            //页面块初始化
            flowList=new Array<Flow>(true,32);
            y=start;


            //元素初始化
            Array<int[]> tmps=new Array<int[]>(true,16);
            // Holds the 16 cell indexes; each chosen index is removed, so no two clouds in a Frame
            // share a cell.
            for(int i=0;i<16;i++){
                int[] wh={i};
                tmps.add(wh);
            }

            // Math.random()*4 truncates to 0..3, giving 2 to 5 clouds.
            int nums=(int)(Math.random()*4)+2;  //2~5条云彩流

            for(int j=0;j<nums;j++){
                int index=(int)(Math.random()*tmps.size);
                int a=(int)(Math.random()*2); //决定云彩的大小

                ScreenSet.Obj obj;
                if(a==0){
                    obj=Background.this.flowObj1;
                }else{
                    obj=Background.this.flowObj2;
                }

                // Cell size minus cloud size is the room left for a random offset; for example,
                // 270-216 = 54 lets the cloud start 0..53 pixels into its cell.
                int dw=Background.this.objs[0][0].width-obj.width;          //相对宽度差
                int dh=Background.this.objs[0][0].height-obj.height;;       //相对高度差
                // Index k maps to row k/4 and column k%4, so k 6 picks objs[1][2]; adding start
                // moves the cell up into this Frame's band.
                int deltaX=Background.this.objs[tmps.get(index)[0]/4][tmps.get(index)[0]%4].x;
                int deltaY=Background.this.objs[tmps.get(index)[0]/4][tmps.get(index)[0]%4].y+start;

                int w=(int)(Math.random()*dw);
                int h=(int)(Math.random()*dh);

                ScreenSet.Obj tmpObj=new ScreenSet.Obj(w+deltaX,h+deltaY,obj.width,obj.height);
                Flow flow=Background.this.flows.obtain();
                // The value of a also picks the matching texture, so flowObj1 sizes go with cloud1
                // and flowObj2 sizes with cloud2.
                flow.initial(tmpObj,Background.this.draws[a]);

                tmps.removeIndex(index);
                flowList.add(flow);
            }

        }
        //更新页面块状态
        public void update(float delta){
            //页面块中的云彩流移动
            for(int i=0;i<flowList.size;i++){
                flowList.get(i).update(delta);
            }

            //页面块移动
            y-=(Background.this.speed*delta);
        }
        //销毁页面块
        public void dispose(){
            //回收页面块中的流
            flows.freeAll(flowList);

            //清除页面块
            flowList.clear();
        }
    }

    /**
     * Lets Flow objects be reused across frames instead of creating a new Image for every cloud.
     */
    public class Flows extends Pool<Flow>{

        @Override
        protected Flow newObject() {
            return new Flow();
        }
    }

    public class Flow implements Pool.Poolable{
        Image flow=new Image();   //云彩图片 拉伸

        @Override
        public void reset() {    //销毁云彩流
            // Drops any actions and listeners and detaches the image from the stage, so a reused
            // Flow starts detached.
            flow.clear();
            flow.remove();
        }
        //初始化云彩流；对流对象坐标尺寸初始化；参数(位置对象，云彩的样式)
        public void initial(ScreenSet.Obj obj, TextureRegionDrawable draw){
            obj.set(flow);
            flow.setDrawable(draw);
            stage.addActor(flow);
            // Sending the cloud to the back and then the background behind it keeps the background
            // rearmost, while the clouds stay beneath every other actor.
            flow.toBack();
            background.toBack();
        }

        public void update(float delta){    //云彩条的运动
            flow.setY(flow.getY()-Background.this.speed*delta);
        }

    }
}
