-- Seed of each database the mssqlserver4 driver stand-in makes: the server's logins, its
-- catalog of databases, and the publishers table of the pubs sample database.
CREATE USER sa PASSWORD 'secret' ADMIN;

CREATE TABLE sysdatabases(name VARCHAR(128) NOT NULL, dbid SMALLINT NOT NULL,
  crdate DATETIME NOT NULL);
INSERT INTO sysdatabases VALUES
  ('master', 1, '2000-08-06 01:29:12'),
  ('tempdb', 2, '2000-08-06 01:40:52'),
  ('model', 3, '2000-08-06 01:40:52'),
  ('msdb', 4, '2000-08-06 01:40:56'),
  ('pubs', 5, '2000-08-06 01:40:57'),
  ('Northwind', 6, '2000-08-06 01:41:00');

CREATE TABLE publishers(pub_id CHAR(4) NOT NULL PRIMARY KEY, pub_name VARCHAR(40),
  city VARCHAR(20), state CHAR(2), country VARCHAR(30) DEFAULT 'USA');
INSERT INTO publishers VALUES
  ('0736', 'New Moon Books', 'Boston', 'MA', 'USA'),
  ('0877', 'Binnet & Hardley', 'Washington', 'DC', 'USA'),
  ('1389', 'Algodata Infosystems', 'Berkeley', 'CA', 'USA'),
  ('1622', 'Five Lakes Publishing', 'Chicago', 'IL', 'USA'),
  ('1756', 'Ramona Publishers', 'Dallas', 'TX', 'USA'),
  ('9901', 'GGG&G', 'München', NULL, 'Germany'),
  ('9952', 'Scootney Books', 'New York', 'NY', 'USA'),
  ('9999', 'Lucerne Publishing', 'Paris', NULL, 'France');
