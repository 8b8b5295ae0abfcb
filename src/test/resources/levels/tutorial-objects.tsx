<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="tutorial" tilewidth="72" tileheight="72" tilecount="1" columns="1">
 <image source="tiles.png" width="288" height="72"/>
 <tile id="0"><properties><property name="name" value="tutorial"/></properties></tile>
</tileset>
