-- Schema and seed data of the clinic server's stand-in (stubs/server/.../ClinicServer.java).
-- Dates are relative to today so that the data stays current.

CREATE TABLE doctors (
    DrCode VARCHAR(10) PRIMARY KEY,
    DrName VARCHAR(100),
    DrNameInEnglish VARCHAR(100),
    DesignationInEnglish VARCHAR(200),
    DeptName VARCHAR(100),
    CostCenterName VARCHAR(200),
    Tel VARCHAR(20),
    Gender VARCHAR(10),
    ElisaCom INT,          -- how many days ahead a booking may be made
    NoOfPtPerday INT,      -- the daily cap of serials
    dr_image VARCHAR(100),
    AppPassword VARCHAR(50)
);

CREATE TABLE chamber (
    DrCode VARCHAR(10),
    DaysName VARCHAR(10),
    DayNo INT,             -- the week starts on Saturday
    StartHH INT, StartMM INT, FinishHH INT, FinishMM INT,
    ChOpCl VARCHAR(5),
    chamberTime VARCHAR(20)
);

CREATE TABLE leaves (
    DrCode VARCHAR(10),
    leave_from TIMESTAMP,
    leave_to TIMESTAMP
);

CREATE SEQUENCE regno_seq START WITH 200;

CREATE TABLE patients (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    RegNo VARCHAR(20),
    PatientName VARCHAR(100),
    DOB VARCHAR(20),
    PatientSex VARCHAR(10),
    ContactNo VARCHAR(20)
);

CREATE TABLE appointments (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    AppNo INT,
    DrCode VARCHAR(10),
    AppDate DATE,
    RegNo VARCHAR(20),
    PatientName VARCHAR(100),
    DOB VARCHAR(20),
    PatientSex VARCHAR(10),
    ContactNo VARCHAR(20),
    CostCenterName VARCHAR(200),
    SMSDesc VARCHAR(500),
    ArrivalStatus INT DEFAULT 0
);

CREATE TABLE notifications (
    id INT AUTO_INCREMENT PRIMARY KEY,
    DrCode VARCHAR(10),
    VisitDate DATE,        -- NULL: for all of the doctor's patients
    title VARCHAR(200),
    message VARCHAR(1000),
    entry_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    read_status INT DEFAULT 0
);

CREATE TABLE documents (
    sl INT AUTO_INCREMENT PRIMARY KEY,
    RegNo VARCHAR(20),
    DrCode VARCHAR(10),
    AppointID VARCHAR(20),
    file_name VARCHAR(100),
    docType VARCHAR(50),
    image BLOB,
    createdAt TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

INSERT INTO doctors VALUES
    ('D001', 'Dr. Rahim Uddin', 'Dr. Rahim Uddin', 'MBBS, FCPS (Medicine)', 'Medicine', 'Sample Clinic, Chamber 1', '01711000001', 'Male', 7, 20, '', '1234'),
    ('D002', 'Dr. Nasrin Akter', 'Dr. Nasrin Akter', 'MBBS, FCPS (Gynae)', 'Gynaecology', 'Sample Clinic, Chamber 2', '01711000002', 'Female', 10, 15, '', 'nasrin'),
    ('D003', 'Dr. Karim Hasan', 'Dr. Karim Hasan', 'MBBS, MD (Cardiology)', 'Cardiology', 'Sample Clinic, Chamber 3', '01711000003', 'Male', 5, 2, '', 'karim'),
    ('D004', 'Dr. Farhana Islam', 'Dr. Farhana Islam', 'MBBS, MRCP', 'Medicine', 'Sample Clinic, Chamber 4', '01711000004', 'Female', 7, 30, '', 'farhana');

-- D001 is closed on Fridays
INSERT INTO chamber VALUES
    ('D001', 'Saturday', 1, 17, 0, 21, 0, 'Open', '17:00-21:00'),
    ('D001', 'Sunday', 2, 17, 0, 21, 0, 'Open', '17:00-21:00'),
    ('D001', 'Monday', 3, 17, 0, 21, 0, 'Open', '17:00-21:00'),
    ('D001', 'Tuesday', 4, 17, 0, 21, 0, 'Open', '17:00-21:00'),
    ('D001', 'Wednesday', 5, 17, 0, 21, 0, 'Open', '17:00-21:00'),
    ('D001', 'Thursday', 6, 17, 0, 21, 0, 'Open', '17:00-21:00'),
    ('D001', 'Friday', 7, 0, 0, 0, 0, 'Close', ''),
    ('D002', 'Saturday', 1, 9, 0, 13, 30, 'Open', '9:00-13:30'),
    ('D002', 'Sunday', 2, 9, 0, 13, 30, 'Open', '9:00-13:30'),
    ('D002', 'Monday', 3, 9, 0, 13, 30, 'Open', '9:00-13:30'),
    ('D002', 'Tuesday', 4, 9, 0, 13, 30, 'Open', '9:00-13:30'),
    ('D002', 'Wednesday', 5, 9, 0, 13, 30, 'Open', '9:00-13:30'),
    ('D002', 'Thursday', 6, 9, 0, 13, 30, 'Open', '9:00-13:30'),
    ('D002', 'Friday', 7, 9, 0, 13, 30, 'Open', '9:00-13:30'),
    ('D003', 'Saturday', 1, 10, 0, 14, 0, 'Open', '10:00-14:00'),
    ('D003', 'Sunday', 2, 10, 0, 14, 0, 'Open', '10:00-14:00'),
    ('D003', 'Monday', 3, 10, 0, 14, 0, 'Open', '10:00-14:00'),
    ('D003', 'Tuesday', 4, 10, 0, 14, 0, 'Open', '10:00-14:00'),
    ('D003', 'Wednesday', 5, 10, 0, 14, 0, 'Open', '10:00-14:00'),
    ('D003', 'Thursday', 6, 10, 0, 14, 0, 'Open', '10:00-14:00'),
    ('D003', 'Friday', 7, 10, 0, 14, 0, 'Open', '10:00-14:00'),
    ('D004', 'Saturday', 1, 16, 0, 20, 0, 'Open', '16:00-20:00'),
    ('D004', 'Sunday', 2, 16, 0, 20, 0, 'Open', '16:00-20:00'),
    ('D004', 'Monday', 3, 16, 0, 20, 0, 'Open', '16:00-20:00'),
    ('D004', 'Tuesday', 4, 16, 0, 20, 0, 'Open', '16:00-20:00'),
    ('D004', 'Wednesday', 5, 16, 0, 20, 0, 'Open', '16:00-20:00'),
    ('D004', 'Thursday', 6, 16, 0, 20, 0, 'Open', '16:00-20:00'),
    ('D004', 'Friday', 7, 16, 0, 20, 0, 'Open', '16:00-20:00');

-- D002 is on leave inside her booking window; a leave that is over
INSERT INTO leaves VALUES
    ('D002', DATEADD('DAY', 2, CURRENT_DATE), DATEADD('DAY', 4, CURRENT_DATE)),
    ('D004', DATEADD('DAY', -30, CURRENT_DATE), DATEADD('DAY', -25, CURRENT_DATE));

-- D003's leave is a year ahead, far past his booking window of 5 days
INSERT INTO leaves VALUES
    ('D003', DATEADD('YEAR', 1, DATEADD('DAY', 2, CURRENT_DATE)), DATEADD('YEAR', 1, DATEADD('DAY', 3, CURRENT_DATE)));

-- a patient number with two patients, one birth date written as dd/MM/yyyy
INSERT INTO patients (RegNo, PatientName, DOB, PatientSex, ContactNo) VALUES
    ('P000101', 'Ayesha Rahman', '1990-06-15', 'Female', '01811000001'),
    ('P000102', 'Imran Rahman', '15/03/2015', 'Male', '01811000001');

-- a number whose second patient has no registration number yet
INSERT INTO patients (RegNo, PatientName, DOB, PatientSex, ContactNo) VALUES
    ('P000103', 'Rafiq Hasan', '1985-02-10', 'Male', '01811000003'),
    ('', 'Nila Hasan', '2019-09-01', 'Female', '01811000003');

-- Imran's documents: one he added himself, then a prescription of Dr. Rahim Uddin (no images kept)
INSERT INTO documents (RegNo, DrCode, file_name, docType) VALUES
    ('P000102', NULL, 'P000102_1.png', 'Document'),
    ('P000102', 'D001', 'P000102_2.png', 'Prescription');

-- a past appointment, one today and one to come
INSERT INTO appointments (AppNo, DrCode, AppDate, RegNo, PatientName, DOB, PatientSex, ContactNo, CostCenterName, SMSDesc, ArrivalStatus) VALUES
    (3, 'D001', DATEADD('DAY', -10, CURRENT_DATE), 'P000101', 'Ayesha Rahman', '1990-06-15', 'Female', '01811000001',
     'Sample Clinic, Chamber 1', 'Dear Ayesha Rahman, your appointment with Dr. Rahim Uddin is confirmed. Serial No. 3.', 1),
    (1, 'D001', CURRENT_DATE, 'P000102', 'Imran Rahman', '15/03/2015', 'Male', '01811000001',
     'Sample Clinic, Chamber 1', 'Dear Imran Rahman, your appointment with Dr. Rahim Uddin is confirmed. Serial No. 1.', 0),
    (1, 'D004', DATEADD('DAY', 3, CURRENT_DATE), 'P000101', 'Ayesha Rahman', '1990-06-15', 'Female', '01811000001',
     'Sample Clinic, Chamber 4', 'Dear Ayesha Rahman, your appointment with Dr. Farhana Islam is confirmed. Serial No. 1.', 0),
    -- D003's two serials of tomorrow: the day is full
    (1, 'D003', DATEADD('DAY', 1, CURRENT_DATE), 'P000150', 'Salma Begum', '1975-01-20', 'Female', '01911000009',
     'Sample Clinic, Chamber 3', 'Dear Salma Begum, your appointment with Dr. Karim Hasan is confirmed. Serial No. 1.', 0),
    (2, 'D003', DATEADD('DAY', 1, CURRENT_DATE), 'P000151', 'Jamal Uddin', '1970-08-02', 'Male', '01911000009',
     'Sample Clinic, Chamber 3', 'Dear Jamal Uddin, your appointment with Dr. Karim Hasan is confirmed. Serial No. 2.', 0);

INSERT INTO notifications (DrCode, VisitDate, title, message, entry_date) VALUES
    ('D001', NULL, 'Friday chamber', 'The chamber is closed on Fridays.', DATEADD('DAY', -5, CURRENT_TIMESTAMP));
