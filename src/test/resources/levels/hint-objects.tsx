<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="objects" tilewidth="72" tileheight="72" tilecount="4" columns="4">
 <image source="tiles.png" width="288" height="72"/>
 <tile id="0"><properties><property name="name" value="character"/></properties></tile>
 <tile id="1"><properties><property name="name" value="exit"/></properties></tile>
 <tile id="2"><properties><property name="name" value="checkpoint"/></properties></tile>
 <tile id="3"><properties><property name="name" value="shadow"/></properties></tile>
</tileset>
