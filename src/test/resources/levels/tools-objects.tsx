<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="tools" tilewidth="72" tileheight="72" tilecount="4" columns="4">
 <image source="tiles.png" width="288" height="72"/>
 <tile id="0"><properties><property name="name" value="character"/></properties></tile>
 <tile id="1"><properties><property name="name" value="stone"/><property name="animations" value="stone/stone0"/></properties></tile>
 <tile id="2"><properties><property name="name" value="pink-diamond"/><property name="animations" value="diamond/pink_idle"/></properties></tile>
 <tile id="3"><properties><property name="name" value="monkey"/><property name="animations" value="monkey/idle,monkey/right,monkey/up,monkey/down,monkey/stun,monkey/freeze"/></properties></tile>
</tileset>
