/*
 * Stores the best score in the local file score.xml, creating the file with score 0 when it is
 * missing and reading it otherwise.
 */
package com.melsarix.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;

public class ScoreSave {

    FileHandle file;

    private int score;

    public ScoreSave(){
        //初始化配置文件
        file=Gdx.files.local("score.xml");
        //读取数据
        if(file.exists() == false){
            score=0;
            try {
                file.file().createNewFile();
                saveFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            readFile();
        }
    }

    protected void saveFile(){
        // false truncates, so the file holds only the latest ScoreSave element.
        XmlWriter xml=new XmlWriter(file.writer(false)); //截断
        try {
            xml.element("ScoreSave")
                    .element("score")
                    .attribute("score",score)
                    .pop()
                    .pop()
                    .close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //从文件中读取设置
    protected void readFile(){
        XmlReader xml=new XmlReader();
        try {
            XmlReader.Element element=xml.parse(file);
            score=element.getChildByName("score").getIntAttribute("score");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getScore(){
        return score;
    }

    public boolean saveScore(int score){
        // Only a lower score is rejected; an equal score is rewritten and returns true. With 50
        // stored, saveScore(40) returns false and saveScore(60) saves and returns true.
        if(this.score>score){
            return false;
        }
        this.score=score;
        saveFile();
        return true;
    }


}
