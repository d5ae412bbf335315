-- The shipped database (schema version 14, as DatabaseHelper.onUpgrade builds it step by step),
-- with a short food list in English and German. build/make-database.sh turns it into
-- src/main/assets/database.db. tbl_HistoryCategory stays empty: initDatabase inserts the defaults.
CREATE TABLE tbl_CalorieEntries(FCC_ID TEXT PRIMARY KEY, FCC_D_Date INTEGER, FCC_N_Consumed INTEGER, FCC_N_Target INTEGER NOT NULL, FCC_T_Remark TEXT);
CREATE TABLE tbl_BodyWeight(BW_ID TEXT PRIMARY KEY, BW_D_Date REAL, BW_N_Weight REAL, BW_T_Remark TEXT, BW_B_HasPhoto INTEGER, BW_V_HasPhoto BLOB);
CREATE TABLE tbl_CalorieHistory(CH_ID TEXT PRIMARY KEY, CH_FCC_ID TEXT, CH_D_Datetime INTEGER, CH_T_ProductName TEXT, CH_N_Quantity INTEGER, CH_N_ServingSize REAL, CH_HC_ID TEXT);
CREATE INDEX ix_caloriehistory_calorieentriesid ON tbl_CalorieHistory (CH_FCC_ID);
CREATE TABLE tbl_Food(FO_ID TEXT PRIMARY KEY, FO_T_ProductName TEXT, FO_N_ServingSize REAL, FO_N_EnergyPer100 INTEGER, FO_T_Brands TEXT, FO_T_LanguageIsoCode TEXT, FO_N_FoodType INTEGER, FO_T_DataSourceType INTEGER, FO_N_ISFAVORITE INTEGER, FO_N_SENT INTEGER, FO_N_LastGramQuantity REAL);
CREATE TABLE tbl_BackupTarget(BT_ID TEXT, BT_N_Type INTEGER NOT NULL, BT_T_Path TEXT NOT NULL, BT_D_LastBackup INTEGER, BT_B_Active INTEGER NOT NULL, PRIMARY KEY(BT_ID));
CREATE TABLE tbl_CustomButton(CB_ID TEXT PRIMARY KEY NOT NULL, CB_T_Label TEXT, CB_N_Calories INTEGER NOT NULL, CB_B_ShowLabel INTEGER NOT NULL, CB_B_HideCalories INTEGER NOT NULL, CB_B_ShowOnWidget INTEGER NOT NULL, CB_T_ColorHex TEXT NOT NULL, CB_HC_ID TEXT, CB_N_FromHour INTEGER, CB_N_FromMinute INTEGER, CB_N_ToHour INTEGER, CB_N_ToMinute INTEGER, CB_T_FontColorHex TEXT NOT NULL DEFAULT '#FFFFFF');
CREATE TABLE tbl_HistoryCategory(HC_ID TEXT PRIMARY KEY NOT NULL, HC_T_Label TEXT, HC_N_FromHour INTEGER NOT NULL, HC_N_FromMinute INTEGER NOT NULL, HC_N_ToHour INTEGER NOT NULL, HC_N_ToMinute INTEGER NOT NULL);
CREATE TABLE tbl_Exercise(EX_ID TEXT PRIMARY KEY NOT NULL, EX_N_MET REAL NOT NULL, EX_T_Name TEXT NOT NULL, EX_N_Active INTEGER NOT NULL, EX_N_IsFavorite INTEGER NOT NULL);
CREATE TABLE tbl_ExerciseHistory(EXH_ID TEXT PRIMARY KEY NOT NULL, EXH_FCC_ID TEXT NOT NULL, EXH_EX_ID TEXT, EXH_N_StartHour INTEGER NOT NULL, EXH_N_StartMinute INTEGER NOT NULL, EXH_N_Duration INTEGER, EXH_N_Calories INTEGER NOT NULL, EXH_T_Remark TEXT, EXH_T_Name TEXT);
-- FO_N_FoodType 1 generic; FO_T_DataSourceType 7 FoodData Central (US generic), 3 Swiss food composition (DE)
INSERT INTO tbl_Food VALUES
 ('6f1c0b7e-0001-4000-8000-000000000001','Apple, raw',182,52,'','en',1,7,0,1,NULL),
 ('6f1c0b7e-0001-4000-8000-000000000002','Banana, raw',118,89,'','en',1,7,0,1,NULL),
 ('6f1c0b7e-0001-4000-8000-000000000003','Bread, whole wheat',32,252,'','en',1,7,0,1,NULL),
 ('6f1c0b7e-0001-4000-8000-000000000004','Egg, boiled',50,155,'','en',1,7,0,1,NULL),
 ('6f1c0b7e-0001-4000-8000-000000000005','Milk, whole',244,61,'','en',1,7,0,1,NULL),
 ('6f1c0b7e-0001-4000-8000-000000000006','Rice, white, cooked',158,130,'','en',1,7,0,1,NULL),
 ('6f1c0b7e-0001-4000-8000-000000000007','Chicken breast, roasted',140,165,'','en',1,7,0,1,NULL),
 ('6f1c0b7e-0001-4000-8000-000000000008','Pineapple, raw',165,50,'','en',1,7,0,1,NULL),
 ('6f1c0b7e-0002-4000-8000-000000000001','Apfel, roh',150,52,'','de',1,3,0,1,NULL),
 ('6f1c0b7e-0002-4000-8000-000000000002','Banane, roh',120,89,'','de',1,3,0,1,NULL),
 ('6f1c0b7e-0002-4000-8000-000000000003','Vollkornbrot',50,220,'','de',1,3,0,1,NULL),
 ('6f1c0b7e-0002-4000-8000-000000000004','Ei, gekocht',50,155,'','de',1,3,0,1,NULL),
 ('6f1c0b7e-0002-4000-8000-000000000005','Vollmilch',250,64,'','de',1,3,0,1,NULL),
 ('6f1c0b7e-0002-4000-8000-000000000006','Reis, gekocht',150,130,'','de',1,3,0,1,NULL),
 ('6f1c0b7e-0002-4000-8000-000000000007','Ananas, roh',165,50,'','de',1,3,0,1,NULL);
