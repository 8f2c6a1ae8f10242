<?xml version="1.0" encoding="UTF-8"?>
<tileset name="tiles" tilewidth="128" tileheight="128" tilecount="12" columns="12">
 <image source="tiles.png" width="1536" height="128"/>
 <tile id="1" type="back1"/>
 <tile id="2" type="back2"/>
 <tile id="3" type="block"/>
 <tile id="4" type="tunnel"/>
 <tile id="5" type="lockgem"/>
 <tile id="6" type="mars"/>
 <tile id="7" type="iceCrystal1"/>
 <tile id="8" type="iceCrystal2"/>
 <tile id="9" type="iceCrystal3"/>
 <tile id="10" type="pig"/>
 <tile id="11" type="frog"/>
</tileset>
