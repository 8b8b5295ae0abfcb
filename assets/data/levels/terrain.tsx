<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="terrain" tilewidth="72" tileheight="72" tilecount="2" columns="2">
 <image source="terrain.png" width="144" height="72"/>
</tileset>
