<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="objects" tilewidth="72" tileheight="72" tilecount="7" columns="7">
 <image source="objects.png" width="504" height="72"/>
 <tile id="0"><properties><property name="name" value="character"/><property name="animations" value="player/baseTile"/></properties></tile>
 <tile id="1"><properties><property name="name" value="exit"/><property name="animations" value="exit/Exit1"/></properties></tile>
 <tile id="2"><properties><property name="name" value="shadow"/></properties></tile>
 <tile id="3"><properties><property name="name" value="pink-diamond"/><property name="animations" value="diamond/pink_idle"/></properties></tile>
 <tile id="4"><properties><property name="name" value="stone"/><property name="animations" value="stone/stone0"/></properties></tile>
 <tile id="5"><properties><property name="name" value="brick"/><property name="animations" value="brick/idle"/></properties></tile>
 <tile id="6"><properties><property name="name" value="move"/></properties></tile>
</tileset>
