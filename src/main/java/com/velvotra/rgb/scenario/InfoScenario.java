/*
 * One scenario entry: its display name and whether it is playing.
 */
package com.velvotra.rgb.scenario;

public class  InfoScenario{
    public String Name;
    public boolean isPlay;
    public InfoScenario(){
        Name="";
        isPlay=false;
    }
}
