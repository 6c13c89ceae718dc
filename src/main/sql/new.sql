-- The catalogue that ships as the asset new.db: a small plain sample in the tables and columns
-- the app's queries name. IsShow -1 shows a row in the lists; any other value hides it.
-- Media_Site and Media_Occasion are read by position too: column 1 is the title.
CREATE TABLE Media_About (Id INTEGER PRIMARY KEY, Title TEXT, IsShow INTEGER, MediaCount INTEGER);
CREATE TABLE Media_Owner (Id INTEGER PRIMARY KEY, FullName TEXT, Title TEXT, IsShow INTEGER, PicName TEXT, MediaCount INTEGER);
CREATE TABLE Media_Occasion (Id INTEGER PRIMARY KEY, Title TEXT, IsShow INTEGER, MediaCount INTEGER);
CREATE TABLE Media_Site (Id INTEGER PRIMARY KEY, Title TEXT, IsShow INTEGER);
CREATE TABLE Media_Category (Id INTEGER PRIMARY KEY, Title TEXT);
CREATE TABLE Media_Lang (Id INTEGER PRIMARY KEY, Title TEXT);
CREATE TABLE Media_Type (Id INTEGER PRIMARY KEY, Title TEXT);
CREATE TABLE Media (Id INTEGER PRIMARY KEY, Title TEXT, AboutId INTEGER, SDate TEXT, SiteId INTEGER,
    OwnerId INTEGER, OccasionId INTEGER, TypeId INTEGER, CategoryId INTEGER, LangId INTEGER,
    URL TEXT, DownCount INTEGER);

INSERT INTO Media_About VALUES
    (1, 'حضرت فاطمه (س)', -1, 3),
    (2, 'امام حسین (ع)', -1, 7),
    (3, 'حضرت زینب (س)', 0, 0);
-- PicName is the drawable im<Id>; reciter 34 has none and shows nopic
INSERT INTO Media_Owner VALUES
    (1, 'حسن رضایی', 'رضایی', -1, 'im1', 3),
    (2, 'علی محمدی', 'محمدی', -1, 'im2', 5),
    (3, 'رضا کاظمی', 'کاظمی', 0, 'im3', 0),
    (34, 'مهدی احمدی', 'احمدی', -1, 'im34', 2);
INSERT INTO Media_Occasion VALUES
    (1, 'محرم', -1, 7),
    (2, 'فاطمیه', -1, 3),
    (3, 'اربعین', 0, 0);
INSERT INTO Media_Site VALUES
    (1, 'هیئت نور', -1),
    (2, 'حسینیه یاران', -1),
    (3, 'مسجد محله', 0);
INSERT INTO Media_Category VALUES (1, 'مرثیه'), (2, 'سخنرانی');
INSERT INTO Media_Lang VALUES (1, 'فارسی'), (2, 'آذری'), (3, 'عربی');
INSERT INTO Media_Type VALUES (1, 'صوتی'), (2, 'تصویری');

-- Title or SDate '-1' means none; the lists then build the label from the date or the imam.
INSERT INTO Media VALUES
    (101, 'شب عاشورا', 2, '-1', 1, 1, 1, 1, 1, 1, '', 40),
    (102, '-1', 2, '1402/04/05', 2, 2, 1, 1, 1, 1, '', 25),
    (103, 'وداع', 2, '-1', 1, 2, 1, 1, 1, 2, '', 12),
    (104, 'ای اهل حرم', 2, '-1', 2, 34, 1, 1, 1, 3, '', 8),
    (105, 'کوچه بنی هاشم', 1, '-1', 1, 1, 2, 1, 1, 1, '', 30),
    (106, '-1', 1, '1401/09/20', 1, 34, 2, 1, 1, 2, '', 5),
    (107, 'یا زهرا', 1, '-1', 2, 2, 2, 1, 1, 3, '', 18),
    (108, 'مناجات', 2, '-1', 1, 2, 1, 1, 2, 1, '', 50),
    (109, 'علمدار', 2, '-1', 1, 1, 1, 2, 1, 1, '', 60),
    (110, '-1', 2, '-1', 1, 2, 1, 1, 1, 1, '', 2);
