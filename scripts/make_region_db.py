#!/usr/bin/env python3
"""Writes src/main/res/raw/mysql.db, the region database that charge.NDBUtil copies on first use and
charge.ChargeDao reads: provinces, cities, counties and streets (a few of each), in the column order that
ChargeDao reads by position. Run from the project folder: python3 scripts/make_region_db.py
"""
import os, sqlite3

PATH = 'src/main/res/raw/mysql.db'
PROVINCES = [('110000', '北京市'), ('310000', '上海市'), ('440000', '广东省')]
CITIES = [('110100', '北京市', '110000'), ('310100', '上海市', '310000'),
          ('440100', '广州市', '440000'), ('440300', '深圳市', '440000')]
COUNTIES = [('110101', '东城区', '110100'), ('110105', '朝阳区', '110100'), ('310101', '黄浦区', '310100'),
            ('310115', '浦东新区', '310100'), ('440103', '荔湾区', '440100'), ('440106', '天河区', '440100'),
            ('440304', '福田区', '440300'), ('440305', '南山区', '440300')]
# Streets as chihane.jdaddressselector.global.ChargeDao reads them: guid, name, CountyID.
STREETS = [('110101001', '东华门街道', '110101'), ('110105001', '建外街道', '110105'),
           ('310115001', '张江镇', '310115'), ('440305001', '粤海街道', '440305')]
DATE = '2020-01-20 00:00:00'

if os.path.exists(PATH):
    os.remove(PATH)
db = sqlite3.connect(PATH)
db.execute('create table Bas_Nation_Province0120 (ProvinceID text, ProvinceName text)')
db.execute('create table Bas_Nation_City0120 (CityID text, CityName text, ProvinceID text)')
db.execute('create table Bas_Nation_County0120 (CountyID text, CountyName text, CityID text,'
           ' DateCreated text, DateUpdated text, IfDel text)')
db.execute('create table Bas_Nation_Street0120 (StreetID text, StreetName text, CountyID text)')
db.executemany('insert into Bas_Nation_Province0120 values (?, ?)', PROVINCES)
db.executemany('insert into Bas_Nation_City0120 values (?, ?, ?)', CITIES)
db.executemany('insert into Bas_Nation_County0120 values (?, ?, ?, ?, ?, ?)',
               [c + (DATE, DATE, '0') for c in COUNTIES])
db.executemany('insert into Bas_Nation_Street0120 values (?, ?, ?)', STREETS)
db.commit()
db.execute('vacuum')
db.close()
