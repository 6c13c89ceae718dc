-- The favourites that ship as the asset favorite.db: the starred recordings' Media ids, none yet.
CREATE TABLE favorite (Id INTEGER PRIMARY KEY);
