/*
 * Keeps two values in the local file prop.xml: findNums and the isRookie flag. When the file is
 * missing, the constructor writes defaults (findNums 2, isRookie false); otherwise it reads the
 * file. Each setter saves the whole file at once.
 */
package com.melsarix.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;

public class PropSave {

    private FileHandle file;

    private int findNums;
    private boolean isRookie;

    public PropSave(){
        //初始化配置文件
        file=Gdx.files.local("prop.xml");

        //读取数据
        if(file.exists() == false){
            findNums=2;
            isRookie=false;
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

    //将设置写入文件中
    protected void saveFile(){
        // Writes a PropSave root with one prop child; rookie is stored as 1 or 0.
        XmlWriter xml=new XmlWriter(file.writer(false)); //截断
        try {
            xml.element("PropSave")
                .element("prop")
                    .attribute("findNums",findNums)
                    .attribute("rookie",isRookie?1:0)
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
            findNums=element.getChildByName("prop").getIntAttribute("findNums");
            // Only a stored value of exactly 1 reads as true. If parsing throws IOException, the
            // trace is printed and any field not yet read keeps its Java default of 0 or false.
            isRookie=(element.getChildByName("prop").getIntAttribute("rookie")==1)?true:false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getFindNums(){
        return findNums;
    }

    public void saveFindNums(int findNums){
        this.findNums=findNums;
        saveFile();
    }

    public boolean getRookie(){
        return isRookie;
    }

    public void hasRookie(){
        this.isRookie=true;
        saveFile();
    }



}
