-- The database packaged as assets/AgIndex.mp3 (the build runs this script through sqlite3).
-- StaticDataBaseHelper installs it and replaces any installed copy with a lower user_version.
-- Each view table is keyed on the id that AgIndexDataUpdater deletes by, so a synced record that
-- is sent again replaces the old row. The data is a small made-up set.
PRAGMA user_version = 18;

CREATE TABLE AGIMetaData (createdDate TEXT);

CREATE TABLE StateCountyZipcode (
    ZipcodeValue TEXT, CountyName TEXT, StateName TEXT, StateCode TEXT,
    ZipcodeCountyLookupId INTEGER PRIMARY KEY, StateId INTEGER, CountyId INTEGER, ZipcodeId INTEGER);

CREATE TABLE AgentStateCountyZipcode (
    AgentName TEXT, AgentPhone TEXT, ZipcodeValue TEXT, ZipcodeCountyLookupId INTEGER PRIMARY KEY,
    AgentCountyLookupId INTEGER, AgentId INTEGER, ZipcodeId INTEGER, CountyId INTEGER, StateId INTEGER);

CREATE TABLE GeographicRegionState (
    GeographicRegionName TEXT, StateName TEXT, StateCode TEXT, CropTypeName TEXT, CropRegionName TEXT,
    CropRegionId INTEGER, GeographicRegionId INTEGER, CropTypeId INTEGER, StateId INTEGER,
    PRIMARY KEY (CropRegionId, StateId));

CREATE TABLE GeographicRegionCounty (
    GeographicRegionName TEXT, CropTypeName TEXT, CropRegionName TEXT, StateName TEXT, StateCode TEXT,
    CountyName TEXT, CropRegionCountyId INTEGER PRIMARY KEY, GeographicRegionId INTEGER,
    CropRegionId INTEGER, CropTypeId INTEGER, StateId INTEGER, CountyId INTEGER);

CREATE TABLE IncentiveCalculation (
    GeographicRegionName TEXT, CropTypeName TEXT, CropRegionName TEXT, TillageType TEXT,
    IncentiveMin REAL, IncentiveMax REAL, IncentiveCalculationId INTEGER PRIMARY KEY,
    GeographicRegionId INTEGER, CropRegionId INTEGER, CropTypeId INTEGER, StateId INTEGER);

CREATE TABLE ProductIncentive (
    ProductIncentiveId INTEGER PRIMARY KEY, GeographicRegionName TEXT, GeographicRegionKey TEXT,
    CropTypeName TEXT, ProductName TEXT, PricingUnitOfMeasurement TEXT, Price REAL,
    ApplicationUnitOfMeasurement TEXT, UseRangeForApplicationRates INTEGER,
    FlatRateOfApplication REAL, LowRateOfApplication REAL, HighRateOfApplication REAL,
    PowerMaxIncentive REAL, WeatherMaxIncentive REAL, MaximumIncentivePayments REAL,
    GeographicRegionId INTEGER, CropTypeId INTEGER, ProductId INTEGER);

-- Keyed on the id that the updater builds from the practice and the product.
CREATE TABLE CombinedIncentive (
    GeographicRegionName TEXT, GeographicRegionKey TEXT, CropTypeName TEXT, CropRegionName TEXT,
    TillageType TEXT, SeasonalStepName TEXT, SeasonalStepOrder INTEGER, PracticeName TEXT,
    PracticeOrder INTEGER, RecommendationText TEXT, ProductName TEXT, UnitOfMeasurement TEXT,
    UseRangeForRates INTEGER, FlatRateOfApplication REAL, LowRateOfApplication REAL,
    HighRateOfApplication REAL, PowerMaxIncentive REAL, WeatherMaxIncentive REAL,
    MaximumIncentivePayments REAL, CalcIncentiveMax REAL, CalcIncentiveMin REAL, PracticeId INTEGER,
    GeographicRegionId INTEGER, CropRegionId INTEGER, CropTypeId INTEGER, SeasonalStepId INTEGER,
    ProductId INTEGER, ProductApplicationId INTEGER, CombinedIncentiveId TEXT PRIMARY KEY);

CREATE TABLE RatesResiduals (
    recordID INTEGER PRIMARY KEY AUTOINCREMENT, sortOrder INTEGER, cropType TEXT, region TEXT,
    productName TEXT, ratePerAcre REAL, unit TEXT, incentivesPowerMAX REAL, incentivesWeatherMAX REAL);

INSERT INTO AGIMetaData VALUES ('2026-12-01');

-- Iowa is in the Midwest; Missouri in the Mid-South, Scott County being one of the counties where
-- PowerMAX II replaces PowerMAX.
INSERT INTO StateCountyZipcode VALUES
    ('50010', 'Story', 'Iowa', 'IA', 1, 19, 1001, 5001),
    ('50309', 'Polk', 'Iowa', 'IA', 2, 19, 1002, 5002),
    ('63801', 'Scott', 'Missouri', 'MO', 3, 29, 2001, 6001),
    ('65201', 'Boone', 'Missouri', 'MO', 4, 29, 2002, 6002);

INSERT INTO AgentStateCountyZipcode VALUES
    ('Dana Fields', '515-555-0142', '50010', 1, 101, 7, 5001, 1001, 19),
    ('Dana Fields', '515-555-0142', '50309', 2, 102, 7, 5002, 1002, 19),
    ('Lee Bottoms', '573-555-0187', '63801', 3, 201, 8, 6001, 2001, 29),
    ('Ray Meadows', '573-555-0119', '65201', 4, 202, 9, 6002, 2002, 29);

INSERT INTO GeographicRegionState VALUES
    ('Midwest', 'Iowa', 'IA', 'Corn', 'Northern Corn Belt', 11, 1, 1, 19),
    ('Midwest', 'Iowa', 'IA', 'Soybean', 'Northern Soybean', 21, 1, 2, 19),
    ('Mid-South', 'Missouri', 'MO', 'Corn', 'Central Corn', 12, 2, 1, 29),
    ('Mid-South', 'Missouri', 'MO', 'Soybean', 'Central Soybean', 22, 2, 2, 29),
    ('Mid-South', 'Missouri', 'MO', 'Cotton', 'Bootheel Cotton', 31, 2, 3, 29);

INSERT INTO GeographicRegionCounty VALUES
    ('Mid-South', 'Cotton', 'Bootheel Cotton', 'Missouri', 'MO', 'Scott', 1, 2, 31, 3, 29, 2001);

-- Northern Corn Belt corn and Central Soybean offer a tillage choice; the others have one "None"
-- row. Bootheel Cotton offers no incentive (its maximum is under a cent).
INSERT INTO IncentiveCalculation VALUES
    ('Midwest', 'Corn', 'Northern Corn Belt', 'Conventional', 1.50, 2.25, 1, 1, 11, 1, 19),
    ('Midwest', 'Corn', 'Northern Corn Belt', 'Conservation', 2.00, 3.00, 2, 1, 11, 1, 19),
    ('Midwest', 'Soybean', 'Northern Soybean', 'None', 1.00, 1.75, 3, 1, 21, 2, 19),
    ('Mid-South', 'Corn', 'Central Corn', 'None', 1.25, 2.00, 4, 2, 12, 1, 29),
    ('Mid-South', 'Soybean', 'Central Soybean', 'Conventional', 0.75, 1.25, 5, 2, 22, 2, 29),
    ('Mid-South', 'Soybean', 'Central Soybean', 'Conservation', 1.00, 1.50, 6, 2, 22, 2, 29),
    ('Mid-South', 'Cotton', 'Bootheel Cotton', 'None', 0.00, 0.00, 7, 2, 31, 3, 29);

INSERT INTO ProductIncentive VALUES
    (1, 'Midwest', 'MW', 'Corn', 'Roundup PowerMAX® Herbicide', 'Gallon', 30.0, 'FluidOunce', 0, 32, 22, 32, 0, 0, 0, 1, 1, 1),
    (2, 'Midwest', 'MW', 'Corn', 'Roundup WeatherMAX® Herbicide', 'Gallon', 28.0, 'FluidOunce', 0, 22, 22, 32, 0, 0, 0, 1, 1, 2),
    (3, 'Midwest', 'MW', 'Corn', 'Warrant® Herbicide', 'Gallon', 40.0, 'Quart', 0, 1.6, 1.25, 1.6, 1.50, 1.00, 5000, 1, 1, 4),
    (4, 'Midwest', 'MW', 'Corn', 'Harness® Herbicide', 'Gallon', 60.0, 'Pint', 1, 2.0, 1.5, 3.0, 2.00, 1.50, 5000, 1, 1, 5),
    (5, 'Midwest', 'MW', 'Corn', 'Degree Xtra® Herbicide', 'Gallon', 35.0, 'Quart', 0, 3.0, 2.9, 3.7, 2.50, 2.00, 5000, 1, 1, 6),
    (6, 'Midwest', 'MW', 'Corn', 'TripleFLEX® Herbicide', 'Gallon', 70.0, 'Pint', 0, 2.0, 1.5, 2.5, 1.75, 1.25, 5000, 1, 1, 7),
    (7, 'Midwest', 'MW', 'Corn', 'Class Act® NG® Surfactant', 'Gallon', 12.0, 'Quart', 0, 2.5, 2.5, 2.5, 0, 0, 0, 1, 1, 8),
    (8, 'Midwest', 'MW', 'Soybean', 'Roundup PowerMAX® Herbicide', 'Gallon', 30.0, 'FluidOunce', 0, 32, 22, 32, 0, 0, 0, 1, 2, 1),
    (9, 'Midwest', 'MW', 'Soybean', 'Roundup WeatherMAX® Herbicide', 'Gallon', 28.0, 'FluidOunce', 0, 22, 22, 32, 0, 0, 0, 1, 2, 2),
    (10, 'Midwest', 'MW', 'Soybean', 'Warrant® Herbicide', 'Gallon', 40.0, 'Quart', 0, 1.5, 1.25, 1.6, 1.50, 1.00, 5000, 1, 2, 4),
    (11, 'Midwest', 'MW', 'Soybean', 'Valor® Herbicide', 'Pound', 90.0, 'Ounce', 0, 3.0, 2.0, 3.0, 1.25, 0.75, 5000, 1, 2, 9),
    (12, 'Midwest', 'MW', 'Soybean', 'Authority® First Herbicide', 'Pound', 80.0, 'Ounce', 0, 6.45, 3.2, 6.45, 1.50, 1.00, 5000, 1, 2, 10),
    (13, 'Mid-South', 'MS', 'Corn', 'Roundup PowerMAX® Herbicide', 'Gallon', 30.0, 'FluidOunce', 0, 32, 22, 32, 0, 0, 0, 2, 1, 1),
    (14, 'Mid-South', 'MS', 'Corn', 'Roundup PowerMAX® II Herbicide', 'Gallon', 32.0, 'FluidOunce', 0, 32, 22, 32, 0, 0, 0, 2, 1, 3),
    (15, 'Mid-South', 'MS', 'Corn', 'Roundup WeatherMAX® Herbicide', 'Gallon', 28.0, 'FluidOunce', 0, 22, 22, 32, 0, 0, 0, 2, 1, 2),
    (16, 'Mid-South', 'MS', 'Corn', 'Warrant® Herbicide', 'Gallon', 40.0, 'Quart', 0, 1.6, 1.25, 1.6, 1.50, 1.00, 5000, 2, 1, 4),
    (17, 'Mid-South', 'MS', 'Corn', 'Harness® Xtra Herbicide', 'Gallon', 55.0, 'Quart', 1, 2.0, 1.4, 3.0, 2.00, 1.50, 5000, 2, 1, 11),
    (18, 'Mid-South', 'MS', 'Soybean', 'Roundup PowerMAX® Herbicide', 'Gallon', 30.0, 'FluidOunce', 0, 32, 22, 32, 0, 0, 0, 2, 2, 1),
    (19, 'Mid-South', 'MS', 'Soybean', 'Roundup PowerMAX® II Herbicide', 'Gallon', 32.0, 'FluidOunce', 0, 32, 22, 32, 0, 0, 0, 2, 2, 3),
    (20, 'Mid-South', 'MS', 'Soybean', 'Roundup WeatherMAX® Herbicide', 'Gallon', 28.0, 'FluidOunce', 0, 22, 22, 32, 0, 0, 0, 2, 2, 2),
    (21, 'Mid-South', 'MS', 'Soybean', 'Warrant® Herbicide', 'Gallon', 40.0, 'Quart', 0, 1.5, 1.25, 1.6, 1.50, 1.00, 5000, 2, 2, 4),
    (22, 'Mid-South', 'MS', 'Soybean', 'Valor® Herbicide', 'Pound', 90.0, 'Ounce', 0, 3.0, 2.0, 3.0, 1.25, 0.75, 5000, 2, 2, 9),
    (23, 'Mid-South', 'MS', 'Soybean', 'Authority® Assist Herbicide', 'Gallon', 95.0, 'FluidOunce', 0, 10, 6, 12, 1.00, 0.50, 5000, 2, 2, 12),
    (24, 'Mid-South', 'MS', 'Cotton', 'Roundup PowerMAX® Herbicide', 'Gallon', 30.0, 'FluidOunce', 0, 32, 22, 32, 0, 0, 0, 2, 3, 1),
    (25, 'Mid-South', 'MS', 'Cotton', 'Roundup PowerMAX® II Herbicide', 'Gallon', 32.0, 'FluidOunce', 0, 32, 22, 32, 0, 0, 0, 2, 3, 3),
    (26, 'Mid-South', 'MS', 'Cotton', 'Warrant® Herbicide', 'Gallon', 40.0, 'Quart', 0, 1.5, 1.25, 1.6, 2.00, 1.50, 5000, 2, 3, 4),
    (27, 'Mid-South', 'MS', 'Cotton', 'Cotoran® 4L Herbicide', 'Gallon', 45.0, 'Quart', 0, 2.0, 1.0, 2.0, 1.00, 0.50, 5000, 2, 3, 13),
    (28, 'Mid-South', 'MS', 'Cotton', 'Direx® 4L Herbicide', 'Gallon', 38.0, 'Quart', 0, 1.5, 1.0, 2.0, 0.75, 0.50, 5000, 2, 3, 14);

-- Seasonal steps and practices; Bootheel Cotton has none. Step order 0 is not shown.
INSERT INTO CombinedIncentive (GeographicRegionName, GeographicRegionKey, CropTypeName, CropRegionName,
    TillageType, SeasonalStepName, SeasonalStepOrder, PracticeName, PracticeOrder, RecommendationText,
    ProductName, PracticeId, GeographicRegionId, CropRegionId, CropTypeId, SeasonalStepId) VALUES
    ('Midwest', 'MW', 'Corn', 'Northern Corn Belt', 'Conventional', 'Overview', 0, 'Program summary', 1, 'Two residuals with overlapping activity.', 'Warrant® Herbicide', 100, 1, 11, 1, 1),
    ('Midwest', 'MW', 'Corn', 'Northern Corn Belt', 'Conventional', 'Pre-plant', 1, 'Start clean', 1, 'Till or burn down so the field is weed-free at planting.', 'Roundup PowerMAX® Herbicide', 101, 1, 11, 1, 2),
    ('Midwest', 'MW', 'Corn', 'Northern Corn Belt', 'Conventional', 'Pre-emergence', 2, 'Residual at planting', 1, 'Apply Harness® Herbicide within 3 days after planting.', 'Harness® Herbicide', 102, 1, 11, 1, 3),
    ('Midwest', 'MW', 'Corn', 'Northern Corn Belt', 'Conventional', 'Pre-emergence', 2, 'Residual at planting', 1, 'Apply Harness® Herbicide within 3 days after planting.', 'Degree Xtra® Herbicide', 102, 1, 11, 1, 3),
    ('Midwest', 'MW', 'Corn', 'Northern Corn Belt', 'Conventional', 'Post-emergence', 3, 'Overlap residuals', 1, 'Add Warrant® Herbicide to the Roundup application before weeds reach 4 inches.', 'Warrant® Herbicide', 103, 1, 11, 1, 4),
    ('Midwest', 'MW', 'Corn', 'Northern Corn Belt', 'Conventional', 'Post-emergence', 3, 'Scout', 2, 'Scout 7 to 14 days after application.', 'Roundup PowerMAX® Herbicide', 104, 1, 11, 1, 4),
    ('Midwest', 'MW', 'Corn', 'Northern Corn Belt', 'Conservation', 'Pre-plant', 1, 'Burndown', 1, 'Burn down emerged weeds 2 to 3 weeks before planting.', 'Roundup PowerMAX® Herbicide', 111, 1, 11, 1, 2),
    ('Midwest', 'MW', 'Corn', 'Northern Corn Belt', 'Conservation', 'Pre-emergence', 2, 'Residual at planting', 1, 'Apply Degree Xtra® Herbicide at planting.', 'Degree Xtra® Herbicide', 112, 1, 11, 1, 3),
    ('Midwest', 'MW', 'Corn', 'Northern Corn Belt', 'Conservation', 'Post-emergence', 3, 'Overlap residuals', 1, 'Add TripleFLEX® Herbicide before weeds reach 4 inches.', 'TripleFLEX® Herbicide', 113, 1, 11, 1, 4),
    ('Midwest', 'MW', 'Soybean', 'Northern Soybean', 'None', 'Pre-plant', 1, 'Start clean', 1, 'Start with a weed-free field at planting.', 'Roundup PowerMAX® Herbicide', 201, 1, 21, 2, 2),
    ('Midwest', 'MW', 'Soybean', 'Northern Soybean', 'None', 'Pre-emergence', 2, 'Residual at planting', 1, 'Apply Authority® First Herbicide before emergence.', 'Authority® First Herbicide', 202, 1, 21, 2, 3),
    ('Midwest', 'MW', 'Soybean', 'Northern Soybean', 'None', 'Post-emergence', 3, 'Overlap residuals', 1, 'Add Warrant® Herbicide post-emergence for late flushes.', 'Warrant® Herbicide', 203, 1, 21, 2, 4),
    ('Mid-South', 'MS', 'Corn', 'Central Corn', 'None', 'Pre-emergence', 1, 'Residual at planting', 1, 'Apply Harness® Xtra Herbicide at planting.', 'Harness® Xtra Herbicide', 301, 2, 12, 1, 3),
    ('Mid-South', 'MS', 'Corn', 'Central Corn', 'None', 'Post-emergence', 2, 'Overlap residuals', 1, 'Add Warrant® Herbicide before canopy.', 'Warrant® Herbicide', 302, 2, 12, 1, 4),
    ('Mid-South', 'MS', 'Soybean', 'Central Soybean', 'Conventional', 'Pre-emergence', 1, 'Residual at planting', 1, 'Apply Valor® Herbicide before planting.', 'Valor® Herbicide', 401, 2, 22, 2, 3),
    ('Mid-South', 'MS', 'Soybean', 'Central Soybean', 'Conservation', 'Pre-plant', 1, 'Burndown', 1, 'Burn down winter annuals early.', 'Roundup PowerMAX® Herbicide', 411, 2, 22, 2, 2),
    ('Mid-South', 'MS', 'Soybean', 'Central Soybean', 'Conservation', 'Post-emergence', 2, 'Overlap residuals', 1, 'Add Warrant® Herbicide with the first Roundup pass.', 'Warrant® Herbicide', 412, 2, 22, 2, 4);
UPDATE CombinedIncentive SET CombinedIncentiveId = PracticeId || '-' || ProductName;

INSERT INTO RatesResiduals (sortOrder, cropType, region, productName, ratePerAcre, unit, incentivesPowerMAX, incentivesWeatherMAX) VALUES
    (1, 'Corn', 'Midwest', 'Warrant® Herbicide', 1.6, 'Quart', 1.50, 1.00),
    (2, 'Corn', 'Midwest', 'Harness® Herbicide', 2.0, 'Pint', 2.00, 1.50),
    (1, 'Soybeans', 'Midwest', 'Valor® Herbicide', 3.0, 'Ounce', 1.25, 0.75),
    (2, 'Soybeans', 'Midwest', 'Authority® First Herbicide', 6.45, 'Ounce', 1.50, 1.00),
    (1, 'Cotton', 'Mid-South', 'Cotoran® 4L Herbicide', 2.0, 'Quart', 1.00, 0.50),
    (2, 'Cotton', 'Mid-South', 'Direx® 4L Herbicide', 1.5, 'Quart', 0.75, 0.50);
