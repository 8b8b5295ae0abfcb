<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="test-enemies" tilewidth="72" tileheight="72" tilecount="1" columns="1">
 <image source="objects.png" width="432" height="72"/>
 <tile id="0"><properties><property name="name" value="monkey"/><property name="animations" value="monkey/idle,monkey/right,monkey/up,monkey/down,monkey/stun,monkey/freeze"/></properties></tile>
</tileset>
